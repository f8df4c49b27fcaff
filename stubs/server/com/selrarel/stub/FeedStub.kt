// Stand-in for the backend's daily AI feed: one item per stored report of [stocks] (a "report"
// item, or a "divergence" item where the AI views split), the tickers asked for first, in the
// order asked, then the other reports; at most `limit` items.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class FeedStub(private val stocks: StockStub) : StubModule {
    /** Set by a test: the feed source is down, so the feed answers 503. */
    @Volatile var down = false

    override val routes = listOf(
        Route("GET", "api/v1/feed/today", ::today),
    )

    private fun today(c: Call): Reply {
        if (down) return Reply.error(503, "今日动态暂不可用")
        val asked = c.query["tickers"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val limit = c.query["limit"]?.toIntOrNull() ?: 24
        val order = asked.filter { it in stocks.reports } + stocks.reports.keys.filter { it !in asked }.sorted()
        return Reply.json(buildJsonObject {
            put("items", buildJsonArray { order.take(limit).forEach { add(item(it, stocks.reports.getValue(it))) } })
            put("generated_at", "2026-12-16 08:00")
        })
    }

    private fun item(ticker: String, r: JsonObject): JsonObject {
        fun s(k: String) = r[k]?.jsonPrimitive?.content.orEmpty()
        val name = s("company_name")
        val divergence = r["divergence"]?.jsonPrimitive?.double ?: 0.0
        val split = divergence >= 0.5
        return buildJsonObject {
            put("kind", if (split) "divergence" else "report")
            put("ticker", ticker)
            put("name", name)
            put("stance", s("stance"))
            put("consensus_label", s("consensus_label"))
            put("headline", if (split) "AI 观点分歧,${s("consensus_label")}" else "AI 立场${s("stance")},${s("consensus_label")}")
            put("rid", r["archive_id"]?.jsonPrimitive?.int ?: 0)
            put("asof", s("generated_at"))
            put("divergence", divergence)
            put("window_label", s("window_label"))
        }
    }
}
