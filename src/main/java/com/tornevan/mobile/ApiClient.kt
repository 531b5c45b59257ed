/*
 * Fetches token listings, search results, token details, trade quotes and prepared swap
 * transactions from a JSON HTTP API, and turns each reply into the app's data classes. Each public
 * suspend function switches to the IO dispatcher, builds a path with URL-encoded values, and calls
 * getJson or postJson. Those helpers prepend baseUrl, send the request and throw on any non-2xx
 * status. Parsing uses opt* lookups with defaults, so missing fields become empty strings, zeros
 * or fixed labels instead of errors. Quote and swap calls also throw when the body's success flag
 * is not true.
 */
package com.tornevan.mobile

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.io.readText
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal object ApiClient {
    /** Where every endpoint lives; runs and tests point it at the API replacement in stubs/. */
    var baseUrl = "https://api.example/api"

    /**
     * Asks for at most 50 items, and parseRadar supplies zero defaults for any summary fields that
     * are absent.
     */
    suspend fun radar(): RadarResponse = withContext(Dispatchers.IO) {
        parseRadar(getJson("/radar?limit=50"))
    }

    suspend fun search(query: String): SearchResponse = withContext(Dispatchers.IO) {
        // Form encoding turns spaces into plus signs, so "bonk dog" is sent as q=bonk+dog.
        val encoded = URLEncoder.encode(query, "UTF-8")
        val json = getJson("/search?q=$encoded&limit=20")
        // If the items array is missing, the result has an empty list and total 0.
        SearchResponse(
            updatedAt = json.optString("updatedAt"),
            items = parseItems(json.optJSONArray("items") ?: JSONArray()),
            total = json.optInt("total", 0)
        )
    }

    suspend fun token(mint: String): TokenDetail = withContext(Dispatchers.IO) {
        // The detail may arrive wrapped in a data object or at the top level. A mint in the reply
        // takes precedence, and the argument is used only as a fallback.
        val json = getJson("/tokens/${URLEncoder.encode(mint, "UTF-8")}").let {
            it.optJSONObject("data") ?: it
        }
        val links = json.optJSONArray("links") ?: JSONArray()
        TokenDetail(
            mint = json.optString("mint", mint),
            category = json.optString("category"),
            updatedAt = json.optString("updatedAt"),
            links = (0 until links.length()).map { i ->
                val obj = links.getJSONObject(i)
                // A link with no label gets "Source", and a missing url becomes an empty string.
                // Any links entry that is not an object makes getJSONObject throw.
                SourceItem(obj.optString("label", "Source"), obj.optString("url"))
            }
        )
    }

    suspend fun quote(mint: String, side: String, amount: Double): QuoteResponse = withContext(Dispatchers.IO) {
        // side and amount are inserted without encoding. amount uses Double's toString, so 1.5
        // becomes "1.5" while 0.00001 is sent as "1.0E-5".
        val json = getJson("/quote?mint=${URLEncoder.encode(mint, "UTF-8")}&side=$side&amount=$amount")
        // A 2xx reply that lacks success true still fails here, and the exception carries the
        // server's error text when one is present.
        if (!json.optBoolean("success", false)) {
            throw IllegalStateException(json.optString("error", "Quote unavailable"))
        }
        val data = json.optJSONObject("data") ?: JSONObject()
        QuoteResponse(
            provider = data.optString("provider", "Jupiter"),
            estimatedOutput = data.optDouble("estimatedOutput", 0.0),
            priceImpactPct = data.optDouble("priceImpactPct", 0.0),
            routeCount = data.optInt("routeCount", 0),
            execution = data.optString("execution")
        )
    }

    suspend fun prepareSwap(mint: String, side: String, amount: Double, walletAddress: String): PrepareSwapResponse = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("walletAddress", walletAddress)
            .put("amount", amount)
            .put("tokenMint", mint)
        
        // Any side other than "sell", such as "SELL" or "buy", goes to the buy endpoint.
        val path = if (side == "sell") "/swap/prepare-sell" else "/swap/prepare-buy"
        val json = postJson(path, body)
        
        if (!json.optBoolean("success", false)) {
            throw IllegalStateException(json.optString("error", "Swap transaction unavailable"))
        }
        
        val data = json.optJSONObject("data") ?: JSONObject()
        val tx = data.optString("transaction")
        // optString returns "" for an absent key, so a reply with success true but no transaction
        // is still rejected.
        if (tx.isBlank()) {
            throw IllegalStateException("Swap transaction unavailable. Check wallet balance and route availability.")
        }
        
        PrepareSwapResponse(
            transaction = tx,
            expectedOutput = data.optDouble("expectedOutput", 0.0),
            recentBlockhash = data.optString("recentBlockhash")
        )
    }

    private fun parseRadar(root: JSONObject): RadarResponse {
        val summary = root.optJSONObject("summary") ?: JSONObject()
        return RadarResponse(
            updatedAt = root.optString("updatedAt"),
            items = parseItems(root.optJSONArray("items") ?: JSONArray()),
            summary = RadarSummary(
                tracked = summary.optInt("tracked", 0),
                totalLiquidityUsd = summary.optDouble("totalLiquidityUsd", 0.0),
                atRisk = summary.optInt("atRisk", 0)
            ),
            riskDisclaimer = root.optString("riskDisclaimer")
        )
    }

    /**
     * Each element must be a JSON object or getJSONObject throws. Absent fields fall back to
     * labels such as "High risk" and "unverified".
     */
    private fun parseItems(array: JSONArray): List<TokenItem> =
        (0 until array.length()).map { i ->
            val obj = array.getJSONObject(i)
            TokenItem(
                name = obj.optString("name", "Unknown token"),
                symbol = obj.optString("symbol", "TOKEN"),
                mint = obj.optString("mint"),
                category = obj.optString("category", "unverified"),
                priceUsd = obj.optDouble("priceUsd", 0.0),
                priceChange24h = obj.optDouble("priceChange24h", 0.0),
                liquidityUsd = obj.optDouble("liquidityUsd", 0.0),
                volume24hUsd = obj.optDouble("volume24hUsd", 0.0),
                riskLabel = obj.optString("riskLabel", "High risk"),
                sourceCount = obj.optInt("sourceCount", 0),
                dexScreenerUrl = obj.optString("dexScreenerUrl"),
                updatedAt = obj.optString("updatedAt")
            )
        }

    private fun getJson(endpoint: String): JSONObject {
        val url = URL("$baseUrl$endpoint")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("x-api-key", "YOUR_API_KEY")
        connection.connectTimeout = 15000
        connection.readTimeout = 25000
        // Reading responseCode sends the request and blocks until the status arrives or the
        // timeouts (15 s connect, 25 s read) expire.
        val code = connection.responseCode
        // On failure the error stream is read so the server's message ends up in the exception.
        // errorStream can be null, which leaves the text empty.
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader()?.use(BufferedReader::readText).orEmpty()
        if (code !in 200..299) throw IllegalStateException("API error $code: $text")
        // A blank 2xx body becomes an empty object, so callers see only default values.
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    private fun postJson(endpoint: String, body: JSONObject): JSONObject {
        val url = URL("$baseUrl$endpoint")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("x-api-key", "YOUR_API_KEY")
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        
        // The body has to be written and closed before responseCode is read, because reading the
        // status sends the request.
        connection.outputStream.use { os ->
            os.write(body.toString().toByteArray(Charsets.UTF_8))
        }
        
        val code = connection.responseCode
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader()?.use(BufferedReader::readText).orEmpty()
        if (code !in 200..299) throw IllegalStateException("API error $code: $text")
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }
}
