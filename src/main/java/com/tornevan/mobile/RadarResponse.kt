/*
 * Groups radar token items with an aggregate summary, update time and disclaimer text.
 */
package com.tornevan.mobile

data class RadarResponse(val updatedAt: String, val items: List<TokenItem>, val summary: RadarSummary, val riskDisclaimer: String)
