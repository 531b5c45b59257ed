// Stand-in for the Solana Mobile Wallet Adapter client (com.solana.mobilewalletadapter, not served here)
// and for the wallet app behind it: only the members that WalletController calls, acting as a wallet
// that approves. Sign-in gives the wallet's Ed25519 public key and an auth token, transact signs each
// transaction's bytes with the JDK's Ed25519, and disconnect forgets the authorization.
package com.solana.mobilewalletadapter.clientlib

import android.net.Uri
import androidx.activity.ComponentActivity
import com.solana.mobilewalletadapter.clientlib.protocol.MobileWalletAdapterClient.AuthorizationResult
import com.solana.mobilewalletadapter.clientlib.protocol.MobileWalletAdapterClient.SignAndSendTransactionsResult
import com.solana.mobilewalletadapter.common.signin.SignInWithSolana
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.UUID

/** Where the real client starts the wallet's activity from; this wallet answers in-process. */
class ActivityResultSender(val activity: ComponentActivity)

class ConnectionIdentity(val identityUri: Uri, val iconUri: Uri, val identityName: String)

object Solana {
    const val Mainnet = "solana:mainnet"
}

sealed class TransactionResult<T> {
    class Success<T>(val payload: T, val authResult: AuthorizationResult) : TransactionResult<T>()
    class NoWalletFound<T>(val message: String) : TransactionResult<T>()
    class Failure<T>(val message: String) : TransactionResult<T>()
}

/** What the wallet does inside transact. */
object AdapterOperations {
    fun signAndSendTransactions(transactions: Array<ByteArray>) =
        SignAndSendTransactionsResult(transactions.map(Wallet::sign).toTypedArray())
}

class MobileWalletAdapter(val connectionIdentity: ConnectionIdentity) {
    var blockchain = Solana.Mainnet
    var authToken: String? = null

    suspend fun signIn(sender: ActivityResultSender, payload: SignInWithSolana.Payload): TransactionResult<AuthorizationResult.SignInResult> {
        val auth = authorize()
        val message = "${payload.domain} wants you to sign in with your Solana account:\n${payload.statement}".toByteArray()
        return TransactionResult.Success(AuthorizationResult.SignInResult(Wallet.publicKey, message, Wallet.sign(message)), auth)
    }

    suspend fun <T> transact(sender: ActivityResultSender, block: suspend AdapterOperations.(AuthorizationResult) -> T): TransactionResult<T> {
        val auth = authorize()
        return TransactionResult.Success(AdapterOperations.block(auth), auth)
    }

    suspend fun disconnect(sender: ActivityResultSender) {
        authToken?.let(Wallet.authTokens::remove)
        authToken = null
    }

    /** Reuses a token the wallet issued and still knows, else the wallet approves a new one. */
    private fun authorize(): AuthorizationResult {
        val token = authToken?.takeIf { it in Wallet.authTokens } ?: UUID.randomUUID().toString().also { Wallet.authTokens += it }
        authToken = token
        return AuthorizationResult(token, Wallet.publicKey)
    }
}

/** The wallet app: one key pair for the process, and the auth tokens it has issued. */
internal object Wallet {
    private val keys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()

    /** The X.509 encoding ends with the raw 32-byte key. */
    val publicKey: ByteArray = keys.public.encoded.takeLast(32).toByteArray()
    val authTokens = mutableSetOf<String>()

    fun sign(bytes: ByteArray): ByteArray = Signature.getInstance("Ed25519").run {
        initSign(keys.private)
        update(bytes)
        sign()
    }
}
