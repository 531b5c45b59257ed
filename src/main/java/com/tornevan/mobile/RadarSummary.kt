/*
 * Aggregates radar figures: tracked count, total USD liquidity and at-risk count.
 */
package com.tornevan.mobile

data class RadarSummary(val tracked: Int, val totalLiquidityUsd: Double, val atRisk: Int)
