// Stand-in for the backend's time machine (its price history and persona agents can't be had
// here): GET api/v1/team/timemachine/scenarios lists the stored historical scenarios; POST
// api/v1/team/timemachine/run replays one ({"scenario_id"} or a custom {"ticker","date","hint"}) as
// JSON events: phase, scenario, card (figures at the decision date T from the stored closes up to
// T), personas, persona_delta / persona_verdict (three personas judge from that card alone),
// forward (closes +N trading days after T), attribution_delta, done; error when the ticker has no
// closes around the date. Percent figures are percents (12.5 is +12.5 %).
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.sqrt

class TimemachineStub : StubModule {
    class Scenario(val id: String, val title: String, val ticker: String, val date: String, val pitch: String, val macroContext: String = "")

    /** The preset scenarios, in display order. */
    val scenarios: MutableList<Scenario> = CopyOnWriteArrayList()

    /** ticker → (company name, daily closes oldest first, one per trading day). */
    val closes: MutableMap<String, Pair<String, List<Pair<LocalDate, Double>>>> = ConcurrentHashMap()

    /** When set, every run answers with this HTTP status instead. */
    @Volatile var failStatus: Int? = null

    override val routes = listOf(
        Route("GET", "api/v1/team/timemachine/scenarios") { _ ->
            Reply.json(buildJsonObject {
                put("scenarios", buildJsonArray {
                    scenarios.forEach { s ->
                        add(buildJsonObject { put("id", s.id); put("title", s.title); put("ticker", s.ticker); put("decision_date", s.date); put("pitch", s.pitch) })
                    }
                })
            })
        },
        Route("POST", "api/v1/team/timemachine/run", ::run),
    )

    /** Stores [values] as the closes of consecutive weekdays from [first] on. */
    fun addCloses(ticker: String, name: String, first: LocalDate, values: List<Double>) {
        var d = first
        closes[ticker] = name to values.map { v ->
            while (d.dayOfWeek == DayOfWeek.SATURDAY || d.dayOfWeek == DayOfWeek.SUNDAY) d = d.plusDays(1)
            (d to v).also { d = d.plusDays(1) }
        }
    }

    private fun event(type: String, fields: JsonObjectBuilder.() -> Unit = {}) = AssistantStub.event(type, fields)

    private fun run(c: Call): Reply {
        failStatus?.let { return Reply.error(it, "时光机暂时不可用") }
        val body = c.json
        fun field(k: String) = body[k]?.jsonPrimitive?.contentOrNull.orEmpty().trim()
        val events = mutableListOf<JsonObject>()
        fun fail(msg: String): Reply = Reply.sse(events + event("error") { put("message", msg) })
        val hint = field("hint")
        val sc = if (field("scenario_id").isNotEmpty()) {
            scenarios.find { it.id == field("scenario_id") } ?: return fail("剧本不存在")
        } else {
            val t = field("ticker")
            val name = closes[t]?.first ?: t
            Scenario("custom", "自定义 · $name", t, field("date"), hint.ifEmpty { "站在 ${field("date")} 看 $name" }, hint)
        }
        val (name, series) = closes[sc.ticker] ?: return fail("${sc.ticker} 暂无历史行情")
        events += event("phase") { put("phase", "scenario") }
        events += event("scenario") {
            put("id", sc.id); put("title", sc.title); put("ticker", sc.ticker); put("decision_date", sc.date)
            put("pitch", sc.pitch); put("macro_context", sc.macroContext); put("is_custom", sc.id == "custom")
        }
        val date = runCatching { LocalDate.parse(sc.date) }.getOrNull() ?: return fail("决策日 ${sc.date} 不是日期")
        val t0 = series.indexOfLast { !it.first.isAfter(date) }
        if (t0 < 1) return fail("$name 在 ${sc.date} 之前没有行情")
        // The card sees only the 60 trading days up to T.
        val view = series.subList(maxOf(0, t0 - 60), t0 + 1).map { it.second }
        val close = view.last()
        val high = view.max()
        val drawdown = (close / high - 1) * 100
        val ret60 = (close / view.first() - 1) * 100
        val daily = view.zipWithNext { a, b -> b / a - 1 }
        val mean = daily.average()
        val vol = sqrt(daily.sumOf { (it - mean) * (it - mean) } / daily.size * 252) * 100
        events += event("card") {
            put("decision_close", close); put("high_in_view", high); put("low_in_view", view.min())
            put("drawdown_from_high", round(drawdown)); put("return_60d", round(ret60)); put("volatility_pct", round(vol))
        }
        events += event("personas") {
            put("personas", buildJsonArray {
                PERSONAS.forEach { (id, color) ->
                    add(buildJsonObject { put("id", id); put("name", TeamChatStub.NAMES.getValue(id)); put("label", TeamChatStub.NAMES.getValue(id).take(1)); put("color", color) })
                }
            })
        }
        events += event("phase") { put("phase", "judging") }
        // Each persona reads one figure of the card: value the drawdown, trend the 60-day return,
        // macro the volatility.
        val verdicts = PERSONAS.keys.associateWith { id ->
            val (figure, buyAt, sellAt) = when (id) {
                "value" -> Triple(-drawdown, 20.0, 5.0)
                "trend" -> Triple(ret60, 5.0, -5.0)
                else -> Triple(-vol, -20.0, -35.0)
            }
            val verdict = if (figure >= buyAt) "买入" else if (figure <= sellAt) "卖出" else "观望"
            val confidence = round(minOf(0.9, 0.5 + abs(figure) / 100))
            val reason = "站在 ${sc.date}:距高点 ${fmt(drawdown)}%,近 60 日 ${fmt(ret60)}%,波动率 ${fmt(vol)}%。" +
                "从${TeamChatStub.FOCUS.getValue(id)}看,$verdict。" + (if (hint.isNotEmpty()) "(参考提示:$hint)" else "")
            reason.chunked(12).forEach { part -> events += event("persona_delta") { put("persona", id); put("text", part) } }
            events += event("persona_verdict") { put("persona", id); put("verdict", verdict); put("confidence", confidence); put("reason", reason) }
            verdict
        }
        events += event("phase") { put("phase", "forward") }
        val forwards = HORIZONS.filter { (days, _) -> t0 + days < series.size }.map { (days, label) ->
            val (d, v) = series[t0 + days]
            val pct = round((v / close - 1) * 100)
            events += event("forward") { put("label", label); put("days", days); put("end_date", d.toString()); put("end_close", v); put("return_pct", pct) }
            label to pct
        }
        if (forwards.isEmpty()) return fail("$name 在 ${sc.date} 之后还没有行情,无法快进")
        events += event("phase") { put("phase", "attribution") }
        val (label, pct) = forwards.last()
        val text = "$name 在 ${sc.date} 收于 ${fmt(close)},$label 涨跌 ${fmt(pct)}%。" +
            verdicts.entries.joinToString("") { (id, v) ->
                val hit = (v == "买入" && pct > 0) || (v == "卖出" && pct < 0) || (v == "观望" && abs(pct) < 5)
                "${TeamChatStub.NAMES.getValue(id)}判断$v,${if (hit) "命中" else "失误"};"
            } + (if (sc.macroContext.isNotEmpty()) "背景:${sc.macroContext}。" else "") + "仅供研究复盘,不构成投资建议。"
        text.chunked(16).forEach { part -> events += event("attribution_delta") { put("text", part) } }
        events += event("done")
        return Reply.sse(events)
    }

    override fun seed() {
        // Synthetic closes from 2019 on: a slow wave per stock.
        listOf(Triple("600519", "贵州茅台", 1100.0), Triple("300750", "宁德时代", 180.0)).forEachIndexed { k, (t, name, base) ->
            addCloses(t, name, LocalDate.parse("2019-01-02"), List(2000) { i -> round(base * (1 + 0.35 * kotlin.math.sin(i / (40.0 + 15 * k))) * (1 + i / 4000.0)) })
        }
        scenarios += Scenario("covid-2020", "2020 疫情冲击", "600519", "2020-03-19", "全球市场熔断,白酒龙头该不该抄底?", "全球流动性危机,美股四次熔断")
        scenarios += Scenario("lithium-2022", "2022 锂电高位", "300750", "2022-06-15", "新能源赛道拥挤,龙头还能追吗?", "碳酸锂价格创历史新高")
    }

    companion object {
        /** The three personas → their colour. */
        private val PERSONAS = linkedMapOf("value" to "#1E40AF", "trend" to "#15803D", "macro_hedge" to "#6B21A8")
        /** Trading days after T → the row label. */
        private val HORIZONS = listOf(5 to "一周后", 20 to "一个月后", 60 to "三个月后")
        private fun round(v: Double) = Math.round(v * 100) / 100.0
        private fun fmt(v: Double) = "%.2f".format(v)
    }
}
