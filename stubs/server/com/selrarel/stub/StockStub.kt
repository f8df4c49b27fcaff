// Stand-in for the backend's stock directory and research reports: the listed stocks that ticker
// search finds, and one stored report (the snapshot JSON) per researched stock, from which the
// watchlist summaries, the snapshot and the research history (api/v1/history) are served.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.LocalDate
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
        Route("GET", "api/v1/history", ::history),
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

    /** The history's stance bucket of a report: pos, neu or cau, from its stance. */
    private fun stanceKey(r: JsonObject): String {
        val s = r["stance"]?.jsonPrimitive?.content.orEmpty()
        return when {
            "多" in s || "好" in s -> "pos"
            "空" in s || "慎" in s -> "cau"
            else -> "neu"
        }
    }

    /** The stored reports as history: KPIs over all of them, the most opened, and the entries matching q (code or name), newest first. */
    private fun history(c: Call): Reply {
        val q = c.query["q"].orEmpty().trim()
        val limit = c.query["limit"]?.toIntOrNull() ?: 200
        val all = reports.values.toList()
        fun field(r: JsonObject, k: String) = r[k]?.jsonPrimitive?.content.orEmpty()
        fun date(r: JsonObject) = runCatching { LocalDate.parse(field(r, "generated_at").take(10)) }.getOrNull()
        fun opened(r: JsonObject) = access[field(r, "ticker")] ?: 0
        val today = LocalDate.now()
        val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
        val hits = all
            .filter { q.isEmpty() || field(it, "ticker").contains(q, ignoreCase = true) || field(it, "company_name").contains(q, ignoreCase = true) }
            .sortedByDescending { field(it, "generated_at") }
            .take(limit)
        fun JsonObjectBuilder.entry(r: JsonObject) {
            put("id", r["archive_id"]!!)
            put("ticker", field(r, "ticker"))
            put("company_name", field(r, "company_name"))
            put("consensus_label", stanceKey(r))
            put("access_count", opened(r))
        }
        return Reply.json(buildJsonObject {
            put("kpi", buildJsonObject {
                put("total", all.size)
                put("tickers", all.map { field(it, "ticker") }.distinct().size)
                put("access", all.sumOf { opened(it) })
                put("today", all.count { date(it) == today })
                put("this_week", all.count { date(it)?.let { d -> !d.isBefore(weekStart) && !d.isAfter(today) } == true })
                put("stance_pos", all.count { stanceKey(it) == "pos" })
                put("stance_neu", all.count { stanceKey(it) == "neu" })
                put("stance_cau", all.count { stanceKey(it) == "cau" })
            })
            put("top_viewed", buildJsonArray {
                all.filter { opened(it) > 0 }.sortedByDescending { opened(it) }.take(5).forEach { add(buildJsonObject { entry(it) }) }
            })
            put("items", buildJsonArray {
                hits.forEach { r ->
                    add(buildJsonObject {
                        entry(r)
                        put("generated_at", field(r, "generated_at").replace(' ', 'T'))
                        put("window_label", field(r, "window_label"))
                        r["divergence"]?.let { put("divergence", it) }
                    })
                }
            })
        })
    }

    override fun seed() {
        addReport("600519", "贵州茅台", "看多", "多数看多") { put("divergence", 0.2) }
        addReport("300750", "宁德时代", "中性", "分歧较大") { put("divergence", 0.6) }
        addReport("00700", "腾讯控股", "看多", "一致看多", market = "HK") { put("divergence", 0.1) }
        listed["000858"] = Listed("五粮液", "A")
        listed["601318"] = Listed("中国平安", "A")
    }
}
