package com.tornevan.mobile

/**
 * Defaults describe a disconnected wallet; all fields are immutable, so change state via copy().
 */
data class WalletState(
    val publicKey: String = "",
    val accountLabel: String? = null,
    val connected: Boolean = false,
    val connecting: Boolean = false,
    val signedAt: String? = null,
    val error: String? = null,
)
