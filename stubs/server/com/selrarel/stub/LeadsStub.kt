// Stand-in for the backend's hot leads: stored stocks of the day (price, change in percent,
// turnover in yuan) ranked into gainers (by change) and turnover leaders (by amount), and the
// stored real-time anomalies, newest first; each list cut to the size asked for.
package com.selrarel.stub

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LeadsStub : StubModule {
    /** [changePct] is a percent: 3.5 is +3.50 %; [amountYuan] is the day's turnover in yuan. */
    class Mover(val name: String, val price: Double, val changePct: Double, val amountYuan: Double)

    /** An anomaly as the feed reports it; [timeHms] is "HH:MM:SS". */
    class Anomaly(val ticker: String, val name: String, val typeCode: String, val typeLabel: String, val timeHms: String)

    /** ticker → the stock's day so far. */
    val stocks: MutableMap<String, Mover> = ConcurrentHashMap()

    /** Anomalies in the order they happened. */
    val anomalies: MutableList<Anomaly> = CopyOnWriteArrayList()

    @Volatile var asOf = "2026-12-16 10:30"

    /** Set by a test: the quote vendor is down, so the leads answer 503. */
    @Volatile var down = false

    override val routes = listOf(Route("GET", "api/v1/leads/hot", ::hot))

    private fun hot(c: Call): Reply {
        if (down) return Reply.error(503, "线索源暂不可用")
        fun n(k: String, def: Int) = c.query[k]?.toIntOrNull() ?: def
        val all = stocks.entries.toList()
        fun rows(sorted: List<Map.Entry<String, Mover>>) = buildJsonArray {
            sorted.forEach { (t, m) ->
                add(buildJsonObject {
                    put("ticker", t)
                    put("name", m.name)
                    put("price", m.price)
                    put("change_pct", m.changePct)
                    put("amount_yuan", m.amountYuan)
                })
            }
        }
        return Reply.json(buildJsonObject {
            put("movers", rows(all.sortedByDescending { it.value.changePct }.take(n("movers_n", 20))))
            put("leaders", rows(all.sortedByDescending { it.value.amountYuan }.take(n("leaders_n", 10))))
            put("anomalies", buildJsonArray {
                anomalies.sortedByDescending { it.timeHms }.take(n("anomalies_n", 30)).forEach { a ->
                    add(buildJsonObject {
                        put("ticker", a.ticker)
                        put("name", a.name)
                        put("market", if (a.ticker.startsWith("6")) "sh" else "sz")
                        put("type_code", a.typeCode)
                        put("type_label", a.typeLabel)
                        put("time_hms", a.timeHms)
                    })
                }
            })
            put("as_of", asOf)
            put("vendor", "stub")
        })
    }

    override fun seed() {
        stocks["300750"] = Mover("宁德时代股份有限公司", 265.3, 6.12, 8.42e9)
        stocks["600519"] = Mover("贵州茅台酒股份有限公司", 1520.0, 1.25, 9.5e9)
        stocks["002594"] = Mover("比亚迪股份有限公司", 241.8, 4.35, 6.1e9)
        stocks["000858"] = Mover("五粮液", 128.4, -0.45, 2.3e9)
        stocks["300059"] = Mover("东方财富", 17.62, 9.98, 1.21e10)
        anomalies += Anomaly("300059", "东方财富", "4", "封涨停板", "09:42:15")
        anomalies += Anomaly("002594", "比亚迪", "8201", "火箭发射", "10:05:03")
        anomalies += Anomaly("300750", "宁德时代", "64", "大笔买入", "10:21:47")
    }
}
