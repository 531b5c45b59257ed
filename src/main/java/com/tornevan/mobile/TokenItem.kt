/*
 * Holds one token's display data: identity, market figures, risk label, source count, link and
 * update time.
 */
package com.tornevan.mobile

data class TokenItem(
    val name: String,
    val symbol: String,
    val mint: String,
    val category: String,
    val priceUsd: Double,
    val priceChange24h: Double,
    val liquidityUsd: Double,
    val volume24hUsd: Double,
    val riskLabel: String,
    val sourceCount: Int,
    val dexScreenerUrl: String,
    val updatedAt: String,
)
