// Stand-in for the API server that ApiClient calls (its host in the code is a placeholder): a small
// HTTP server on 127.0.0.1 answering every endpoint under /api in the JSON shapes ApiClient reads,
// computed from the token catalogue in stubs/tokens.json and the request. Point ApiClient.baseUrl at url.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class ApiServer(catalogue: File = File("stubs/tokens.json")) {
    private val tokens = JSONArray(catalogue.readText()).let { all -> (0 until all.length()).map(all::getJSONObject) }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/api"

    init {
        server.createContext("/api/") { exchange ->
            val (status, body) = try {
                route(exchange)
            } catch (e: Exception) {
                500 to failure(e.toString())
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun route(exchange: HttpExchange): Pair<Int, JSONObject> {
        val path = exchange.requestURI.path.removePrefix("/api")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return when {
            path == "/radar" -> 200 to radar(query["limit"]?.toIntOrNull() ?: 50)
            path == "/search" -> 200 to search(query["q"].orEmpty(), query["limit"]?.toIntOrNull() ?: 20)
            path.startsWith("/tokens/") -> token(path.removePrefix("/tokens/"))
            path == "/quote" -> 200 to trade(query["mint"], query["side"], query["amount"]?.toDoubleOrNull(), null)
            path == "/swap/prepare-buy" || path == "/swap/prepare-sell" -> {
                val body = JSONObject(exchange.requestBody.reader().readText())
                200 to trade(body.optString("tokenMint"), path.substringAfterLast("-"), body.optDouble("amount"), body.optString("walletAddress"))
            }
            else -> 404 to failure("No endpoint $path")
        }
    }

    /** A catalogue entry as a list item: its links are counted, not listed. */
    private fun item(token: JSONObject) = JSONObject(token.toString()).put("sourceCount", token.getJSONArray("links").length()).apply { remove("links") }

    /** Ranked by 24h volume; the summary counts the whole catalogue. */
    private fun radar(limit: Int) = JSONObject()
        .put("updatedAt", Instant.now().toString())
        .put("items", JSONArray(tokens.sortedByDescending { it.getDouble("volume24hUsd") }.take(limit).map(::item)))
        .put("summary", JSONObject()
            .put("tracked", tokens.size)
            .put("totalLiquidityUsd", tokens.sumOf { it.getDouble("liquidityUsd") })
            .put("atRisk", tokens.count { it.getString("riskLabel") == "High risk" }))
        .put("riskDisclaimer", "Figures come from public market data. High risk means thin liquidity or unverified sources.")

    private fun search(q: String, limit: Int): JSONObject {
        val matches = tokens.filter { token -> listOf("name", "symbol", "mint").any { token.getString(it).contains(q, ignoreCase = true) } }
        return JSONObject().put("updatedAt", Instant.now().toString()).put("items", JSONArray(matches.take(limit).map(::item))).put("total", matches.size)
    }

    private fun token(mint: String): Pair<Int, JSONObject> {
        val token = find(mint) ?: return 404 to failure("Token not found: $mint")
        return 200 to JSONObject().put("data", JSONObject()
            .put("mint", mint)
            .put("category", token.getString("category"))
            .put("updatedAt", Instant.now().toString())
            .put("links", token.getJSONArray("links")))
    }

    /**
     * A quote, or with a wallet a prepared swap, against a constant-product pool holding half the
     * token's liquidity on each side: a buy spends amount in USD, a sell sells amount tokens.
     */
    private fun trade(mint: String?, side: String?, amount: Double?, wallet: String?): JSONObject {
        val token = find(mint) ?: return failure("Unknown token mint: $mint")
        if (amount == null || !(amount > 0)) return failure("Amount must be greater than zero")
        if (wallet != null && wallet.isBlank()) return failure("Wallet address is required")
        val price = token.getDouble("priceUsd")
        val valueUsd = if (side == "sell") amount * price else amount
        val impact = valueUsd / (token.getDouble("liquidityUsd") / 2 + valueUsd)
        val output = valueUsd * (1 - impact) / (if (side == "sell") 1.0 else price)
        val data = JSONObject().put("provider", "Local pool").put("estimatedOutput", output)
            .put("priceImpactPct", impact * 100).put("routeCount", 1).put("execution", "Sign with your wallet to swap")
        if (wallet != null) {
            // The recent blockhash here is a random UUID and the transaction is Base64 of a JSON
            // object, whereas a real Solana transaction is a serialized binary message carrying a
            // 32-byte recent blockhash, so a wallet that parses it as one would reject this.
            val blockhash = UUID.randomUUID().toString()
            val transaction = JSONObject().put("side", side).put("tokenMint", mint).put("amount", amount)
                .put("walletAddress", wallet).put("recentBlockhash", blockhash).toString()
            data.put("transaction", Base64.getEncoder().encodeToString(transaction.toByteArray()))
                .put("expectedOutput", output).put("recentBlockhash", blockhash)
        }
        return JSONObject().put("success", true).put("data", data)
    }

    private fun find(mint: String?) = tokens.find { it.getString("mint") == mint }

    private fun failure(error: String) = JSONObject().put("success", false).put("error", error)
}
