// Part of the wallet adapter stand-in (see MobileWalletAdapter.kt): the results the wallet hands back.
package com.solana.mobilewalletadapter.clientlib.protocol

object MobileWalletAdapterClient {
    class AuthorizationResult(val authToken: String, val publicKey: ByteArray) {
        class SignInResult(val publicKey: ByteArray, val signedMessage: ByteArray, val signature: ByteArray)
    }

    class SignAndSendTransactionsResult(val signatures: Array<ByteArray>)
}
