// Stand-in for the backend's stock directory and research reports: the listed stocks that ticker
// search finds, and one stored report (the snapshot JSON) per researched stock, from which the
// watchlist summaries and the snapshot are served.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap

class StockStub : StubModule {
    class Listed(val name: String, val market: String)

    /** ticker → name and market, what ticker search looks in. */
    val listed: MutableMap<String, Listed> = ConcurrentHashMap()

    /** ticker → the stored report, served as the snapshot. */
    val reports: MutableMap<String, JsonObject> = ConcurrentHashMap()

    /** ticker → how many times its report was opened. */
    val access: MutableMap<String, Int> = ConcurrentHashMap()

    private var nextArchiveId = 1

    /** Lists [ticker] and stores a report for it; [more] adds snapshot fields. */
    fun addReport(
        ticker: String,
        name: String,
        stance: String = "看多",
        consensus: String = "多数看多",
        market: String = "A",
        generatedAt: String = "2026-12-15 20:00",
        more: JsonObjectBuilder.() -> Unit = {},
    ): JsonObject {
        listed[ticker] = Listed(name, market)
        val report = buildJsonObject {
            put("ticker", ticker)
            put("company_name", name)
            put("stance", stance)
            put("consensus_label", consensus)
            put("generated_at", generatedAt)
            put("window_label", "近 1 年")
            put("archive_id", synchronized(this@StockStub) { nextArchiveId++ })
            more()
        }
        reports[ticker] = report
        return report
    }

    override val routes = listOf(
        Route("GET", "api/v1/ticker/search", ::search),
        Route("GET", "api/watchlist", ::watchlist),
        Route("GET", "api/v1/stock/([^/]+)/snapshot", ::snapshot),
    )

    private fun search(c: Call): Reply {
        val q = c.query["q"].orEmpty().trim()
        val limit = c.query["limit"]?.toIntOrNull() ?: 10
        val hits = if (q.isEmpty()) emptyList() else listed.entries
            .filter { (t, l) -> t.startsWith(q, ignoreCase = true) || l.name.contains(q, ignoreCase = true) }
            .sortedBy { it.key }
            .take(limit)
        return Reply.json(buildJsonObject {
            put("items", buildJsonArray {
                hits.forEach { (t, l) -> add(buildJsonObject { put("ticker", t); put("name", l.name); put("market", l.market) }) }
            })
        })
    }

    private fun watchlist(c: Call): Reply {
        val tickers = c.query["tickers"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return Reply.json(buildJsonObject {
            put("items", buildJsonArray {
                tickers.forEach { t ->
                    val r = reports[t]
                    add(buildJsonObject {
                        put("ticker", t)
                        if (r == null) {
                            put("company_name", listed[t]?.name.orEmpty())
                            put("not_found", true)
                        } else {
                            listOf("company_name", "stance", "consensus_label", "generated_at", "window_label", "divergence")
                                .forEach { k -> r[k]?.let { v -> put(k, v) } }
                            put("archive_id", r["archive_id"]!!.jsonPrimitive.int)
                            put("access_count", access[t] ?: 0)
                        }
                    })
                }
            })
        })
    }

    private fun snapshot(c: Call): Reply {
        val t = c.params[0]
        val r = reports[t] ?: return Reply.error(404, "$t 暂无研报")
        access.merge(t, 1, Int::plus)
        return Reply.json(r)
    }

    override fun seed() {
        addReport("600519", "贵州茅台", "看多", "多数看多") { put("divergence", 0.2) }
        addReport("300750", "宁德时代", "中性", "分歧较大") { put("divergence", 0.6) }
        addReport("00700", "腾讯控股", "看多", "一致看多", market = "HK") { put("divergence", 0.1) }
        listed["000858"] = Listed("五粮液", "A")
        listed["601318"] = Listed("中国平安", "A")
    }
}
