/*
 * Runs a Solana sign-in, signing and sending session through the Mobile Wallet Adapter, with the
 * session kept in SharedPreferences. connect signs in and stores the public key, label, auth token
 * and time. load rebuilds state from those keys without contacting the wallet. disconnect ends the
 * session and wipes the preferences. executeSwap has the wallet sign and send one Base64
 * transaction and returns its first signature.
 */
package com.tornevan.mobile

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.ConnectionIdentity
import com.solana.mobilewalletadapter.clientlib.MobileWalletAdapter
import com.solana.mobilewalletadapter.clientlib.Solana
import com.solana.mobilewalletadapter.clientlib.TransactionResult
import com.solana.mobilewalletadapter.common.signin.SignInWithSolana
import java.time.Instant

internal class WalletController(
    private val sender: ActivityResultSender,
    private val prefs: SharedPreferences,
) {
    private val adapter: MobileWalletAdapter = MobileWalletAdapter(
        connectionIdentity = ConnectionIdentity(
            identityUri = Uri.parse("https://wallet-app.example"),
            iconUri = Uri.parse("favicon.ico"),
            identityName = "Tornevan",
        ),
    ).apply {
        blockchain = Solana.Mainnet
        // The adapter starts with any token saved by an earlier connect, or null if none is
        // stored.
        authToken = prefs.getString(KEY_AUTH_TOKEN, null)
    }

    fun load(): WalletState {
        val publicKey = prefs.getString(KEY_PUBLIC_KEY, null).orEmpty()
        val label = prefs.getString(KEY_ACCOUNT_LABEL, null)
        val signedAt = prefs.getString(KEY_SIGNED_AT, null)
        // A missing or blank key yields the default state; a stored label or time is then ignored.
        return if (publicKey.isBlank()) {
            WalletState()
        } else {
            WalletState(
                publicKeyBase58 = publicKey,
                label = label,
                connected = true,
                signedAt = signedAt,
            )
        }
    }

    suspend fun connect(): WalletState {
        val payload = SignInWithSolana.Payload(
            domain = "wallet-app.example",
            statement = "Sign in to Tornevan to manage a local Trump-token watchlist session.",
        )
        return when (val result = adapter.signIn(sender, payload)) {
            is TransactionResult.Success -> {
                val publicKey = Base58Codec.encode(result.payload.publicKey)
                val signedAt = Instant.now().toString()
                // apply() writes asynchronously, so the returned state does not wait for the save.
                prefs.edit()
                    .putString(KEY_PUBLIC_KEY, publicKey)
                    .putString(KEY_ACCOUNT_LABEL, "Signed wallet")
                    .putString(KEY_AUTH_TOKEN, result.authResult.authToken)
                    .putString(KEY_SIGNED_AT, signedAt)
                    .apply()
                WalletState(
                    publicKeyBase58 = publicKey,
                    label = "Signed wallet",
                    connected = true,
                    signedAt = signedAt,
                )
            }
            is TransactionResult.NoWalletFound -> WalletState(status = result.message)
            is TransactionResult.Failure -> WalletState(status = result.message)
        }
    }

    suspend fun disconnect(): WalletState {
        // If this call throws, the preferences below are not cleared.
        adapter.disconnect(sender)
        // clear() removes every key in this preferences file, not only the four below.
        prefs.edit().clear().apply()
        return WalletState()
    }

    suspend fun executeSwap(serializedTransaction: String): SwapExecutionResult {
        // Input that is not valid Base64 throws before the wallet is opened.
        val transaction = Base64.decode(serializedTransaction, Base64.DEFAULT)
        return when (
            val result = adapter.transact(sender) { _ ->
                signAndSendTransactions(arrayOf(transaction))
            }
        ) {
            is TransactionResult.Success -> {
                // Only the first signature is kept; an empty array throws IllegalStateException.
                val signature = result.payload.signatures.firstOrNull()
                    ?: error("Wallet returned no transaction signature")
                SwapExecutionResult(signature = Base58Codec.encode(signature))
            }
            is TransactionResult.NoWalletFound -> error(result.message)
            is TransactionResult.Failure -> error(result.message)
        }
    }

    /**
     * Preference keys, shared by the write in connect and the reads in load and at construction.
     */
    private companion object {
        const val KEY_AUTH_TOKEN = "auth_token"
        const val KEY_PUBLIC_KEY = "public_key"
        const val KEY_ACCOUNT_LABEL = "account_label"
        const val KEY_SIGNED_AT = "signed_at"
    }
}
