/*
 * Carries one provider's quote: estimated output, price impact percent, route count and execution.
 */
package com.tornevan.mobile

data class QuoteResponse(val provider: String, val estimatedOutput: Double, val priceImpactPct: Double, val routeCount: Int, val execution: String)
