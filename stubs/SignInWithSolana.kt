// Part of the wallet adapter stand-in (see MobileWalletAdapter.kt): what the app asks the wallet to sign in with.
package com.solana.mobilewalletadapter.common.signin

object SignInWithSolana {
    class Payload(val domain: String, val statement: String)
}
