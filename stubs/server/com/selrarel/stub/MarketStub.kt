// Stand-in for the backend's market data: stored quotes (last price and day change) and the
// index list, served as single and batch quotes.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MarketStub : StubModule {
    /** [changePct] is a fraction of the previous close: 0.0123 is +1.23 %. */
    class Quote(val name: String, val price: Double, val changePct: Double) {
        val prevClose: Double get() = price / (1 + changePct)
    }

    /** ticker → its latest quote. */
    val quotes: MutableMap<String, Quote> = ConcurrentHashMap()

    /** The index tickers, in display order (their quotes live in [quotes]). */
    val indices: MutableList<String> = CopyOnWriteArrayList()

    /** Set by a test: the index source is down, so the index list answers 503. */
    @Volatile var indicesDown = false

    override val routes = listOf(
        Route("GET", "api/v1/market/quote/([^/]+)", ::quote),
        Route("GET", "api/v1/market/quotes", ::batch),
        Route("GET", "api/v1/market/indices") { if (indicesDown) Reply.error(503, "指数行情暂不可用") else list(indices) },
    )

    private fun json(ticker: String, q: Quote): JsonObject = buildJsonObject {
        put("ticker", ticker)
        put("name", q.name)
        put("price", q.price)
        put("change_pct", q.changePct)
    }

    private fun quote(c: Call): Reply {
        val t = c.params[0]
        val q = quotes[t] ?: return Reply.error(404, "$t 无行情")
        return Reply.json(json(t, q))
    }

    private fun batch(c: Call): Reply =
        list(c.query["tickers"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() })

    /** Known tickers only, in the order asked. */
    private fun list(tickers: List<String>): Reply = Reply.json(buildJsonObject {
        put("items", buildJsonArray { tickers.forEach { t -> quotes[t]?.let { add(json(t, it)) } } })
        put("delayed_minutes", 15)
    })

    override fun seed() {
        quotes["000001.SH"] = Quote("上证指数", 3380.12, 0.0042)
        quotes["399001.SZ"] = Quote("深证成指", 10890.55, -0.0031)
        quotes["399006.SZ"] = Quote("创业板指", 2210.08, 0.0105)
        indices += listOf("000001.SH", "399001.SZ", "399006.SZ")
        quotes["600519"] = Quote("贵州茅台", 1520.0, 0.0125)
        quotes["300750"] = Quote("宁德时代", 265.3, -0.0212)
        quotes["00700"] = Quote("腾讯控股", 512.5, 0.0087)
        quotes["000858"] = Quote("五粮液", 128.4, -0.0045)
        quotes["601318"] = Quote("中国平安", 52.1, 0.0031)
    }
}
