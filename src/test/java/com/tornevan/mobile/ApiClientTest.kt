package com.tornevan.mobile

import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    init {
        ApiClient.baseUrl = api.url
    }

    private fun failure(call: suspend () -> Any) = runCatching { runBlocking { call() } }.exceptionOrNull()?.message.orEmpty()

    @Test
    fun radarRanksItemsAndSummarisesTheCatalogue() = runBlocking {
        val radar = ApiClient.radar()
        assertEquals(listOf("TRUMP", "EAGLE", "MAGA", "PATRIOT", "BELL"), radar.items.map { it.symbol })
        assertEquals(3, radar.items[0].sourceCount)
        assertEquals(RadarSummary(tracked = 5, totalLiquidityUsd = 435_488_000.0, atRisk = 3), radar.summary)
    }

    @Test
    fun searchMatchesNameSymbolOrMint() = runBlocking {
        assertEquals(listOf("PATRIOT"), ApiClient.search("patriot coin").items.map { it.symbol })
        assertEquals(listOf("MAGA"), ApiClient.search("MagaStub").items.map { it.symbol })
        assertEquals(0, ApiClient.search("nothing & more").total)
    }

    @Test
    fun tokenGivesItsLinksOrThe404() {
        val trump = runBlocking { ApiClient.token(TRUMP) }
        assertEquals(listOf("Website", "X", "DexScreener"), trump.links.map { it.label })
        val message = failure { ApiClient.token("missing") }
        assertTrue(message, message.startsWith("API error 404") && "Token not found: missing" in message)
    }

    @Test
    fun quoteSucceedsOrCarriesTheServersError() {
        val quote = runBlocking { ApiClient.quote(TRUMP, "buy", 1000.0) }
        assertTrue(quote.estimatedOutput > 118 && quote.estimatedOutput < 1000 / 8.42 && quote.priceImpactPct > 0)
        assertEquals("Unknown token mint: missing", failure { ApiClient.quote("missing", "buy", 1.0) })
        assertEquals("Amount must be greater than zero", failure { ApiClient.quote(TRUMP, "sell", 0.0) })
    }

    @Test
    fun prepareSwapSellsOnlyForSell() = runBlocking {
        for ((side, sent) in listOf("sell" to "sell", "buy" to "buy", "other" to "buy")) {
            val transaction = String(Base64.getDecoder().decode(ApiClient.prepareSwap(TRUMP, side, 2.0, "Wallet1").transaction))
            assertTrue(transaction, "\"side\":\"$sent\"" in transaction)
        }
        assertEquals("Wallet address is required", failure { ApiClient.prepareSwap(TRUMP, "buy", 2.0, " ") })
    }
}

/** One API replacement for the test classes; each points ApiClient at it. */
internal val api by lazy { ApiServer() }
internal const val TRUMP = "TrumpStubMint1111111111111111111111111111111"
