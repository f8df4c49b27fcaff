// Stand-in for the backend's pressure radar (GET api/v1/upcoming): the stocks under event pressure
// (unlocks, earnings, inquiries, pledges) with their signals and pressure score. The KPIs are
// counted from those entries; names, stance and archive come from the stock directory.
package com.selrarel.stub

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap

class UpcomingStub(private val stocks: StockStub) : StubModule {
    /** One event signal; [type] is unlock, earn, inquiry or pledge; [severity] high, med or low. */
    class Signal(val type: String, val severity: String, val label: String)
    class Entry(val score: Double, val signals: List<Signal>, val sector: String)

    /** ticker → its pressure entry. */
    val entries: MutableMap<String, Entry> = ConcurrentHashMap()

    /** When set, the radar answers 503 (the radar job has not run yet). */
    @Volatile var down = false

    fun add(ticker: String, score: Double, vararg signals: Signal, sector: String = "") {
        entries[ticker] = Entry(score, signals.toList(), sector)
    }

    override val routes = listOf(Route("GET", "api/v1/upcoming", ::upcoming))

    private fun upcoming(c: Call): Reply {
        if (down) return Reply.error(503, "压力雷达尚未生成")
        // Highest pressure first.
        val list = entries.entries.sortedByDescending { it.value.score }
        fun withType(t: String) = list.count { e -> e.value.signals.any { it.type == t } }
        return Reply.json(buildJsonObject {
            put("kpi", buildJsonObject {
                put("total", list.size)
                put("hot", list.count { it.value.score >= 0.7 })
                put("med", list.count { it.value.score >= 0.4 && it.value.score < 0.7 })
                put("low", list.count { it.value.score < 0.4 })
                put("earn_7d", withType("earn"))
                put("unlock_30d", withType("unlock"))
                put("inquiry", withType("inquiry"))
                put("pledge", withType("pledge"))
            })
            put("items", buildJsonArray {
                list.forEach { (t, e) ->
                    val report = stocks.reports[t]
                    add(buildJsonObject {
                        put("ticker", t)
                        put("company_name", stocks.listed[t]?.name.orEmpty())
                        put("score", e.score)
                        put("signals", buildJsonArray {
                            e.signals.forEach { s ->
                                add(buildJsonObject { put("type", s.type); put("severity", s.severity); put("label", s.label) })
                            }
                        })
                        put("stance", report?.get("stance")?.jsonPrimitive?.content.orEmpty())
                        put("sector", e.sector)
                        put("archive_id", report?.get("archive_id") ?: JsonPrimitive(null as Int?))
                        put("generated_at", report?.get("generated_at")?.jsonPrimitive?.content.orEmpty())
                        put("dominant_types", buildJsonArray { e.signals.map { it.type }.distinct().forEach { add(JsonPrimitive(it)) } })
                    })
                }
            })
        })
    }

    override fun seed() {
        add("300750", 0.82, Signal("unlock", "high", "30 天内解禁 12%"), Signal("earn", "med", "5 天后披露季报"), sector = "电力设备")
        add("600519", 0.46, Signal("earn", "med", "3 天后披露年报"), sector = "食品饮料")
        add("601318", 0.31, Signal("pledge", "low", "大股东质押 8%"), Signal("inquiry", "low", "收到交易所问询函"), sector = "非银金融")
    }
}
