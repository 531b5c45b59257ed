/*
 * Immutable snapshot of a wallet connection; defaults describe a disconnected, idle wallet; update
 * via copy().
 */
package com.tornevan.mobile

data class WalletState(
    val publicKeyBase58: String = "",
    val label: String? = null,
    val connected: Boolean = false,
    val isConnecting: Boolean = false,
    val signedAt: String? = null,
    val status: String? = null,
)
