// Stand-in for the backend's macro sandbox (its models and AI narrative can't be had here): stored
// indicators (baseline, neutral level, weight) and preset scenarios (overrides of some of them).
// A run puts the overrides over the baselines and scores the result: 0.5 + Σ weight × (value −
// neutral), kept in 0..1; the tilt and the asset hint follow the score, and a scenario's narrative
// is written from its deltas. POST api/macro/simulate scores the overrides sent.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class SandboxStub : StubModule {
    /** [weight] is the score per unit above [neutral]. */
    class Indicator(val baseline: Double, val neutral: Double, val weight: Double)

    class Scenario(val key: String, val label: String, val headline: String, val subtitle: String, val overrides: Map<String, Double>)

    /** key → indicator, in slider order. */
    val indicators: MutableMap<String, Indicator> = Collections.synchronizedMap(LinkedHashMap())

    val scenarios: MutableList<Scenario> = CopyOnWriteArrayList()

    /** Set by a test: the sandbox service is down, so every route answers 503. */
    @Volatile var down = false

    override val routes = listOf(
        Route("GET", "api/macro/scenarios") { guarded { list() } },
        Route("GET", "api/macro/scenario/([^/]+)") { c -> guarded { run(c.params[0]) } },
        Route("POST", "api/macro/simulate") { c -> guarded { simulate(c) } },
    )

    private fun guarded(f: () -> Reply): Reply = if (down) Reply.error(503, "沙盘推演服务暂不可用") else f()

    private fun meta(s: Scenario) = buildJsonObject {
        put("key", s.key); put("label", s.label); put("headline", s.headline); put("subtitle", s.subtitle)
        put("overrides", buildJsonObject { s.overrides.forEach { (k, v) -> put(k, v) } })
    }

    private fun list() = Reply.json(buildJsonObject { put("scenarios", buildJsonArray { scenarios.forEach { add(meta(it)) } }) })

    fun score(values: Map<String, Double>): Double =
        (0.5 + indicators.entries.sumOf { (k, ind) -> ind.weight * ((values[k] ?: ind.baseline) - ind.neutral) }).coerceIn(0.0, 1.0)

    fun tilt(score: Double) = when {
        score >= 0.6 -> "偏进攻"
        score <= 0.4 -> "偏防守"
        else -> "均衡"
    }

    private fun hint(score: Double) = when (tilt(score)) {
        "偏进攻" -> "超配权益,低配债券"
        "偏防守" -> "超配债券与黄金,低配权益"
        else -> "股债均衡"
    }

    /** The SandboxSim for [overrides] (unknown keys are left out). */
    fun sim(overrides: Map<String, Double>): JsonObject {
        val known = overrides.filterKeys { it in indicators }
        val base = indicators.mapValues { it.value.baseline }
        val score = score(base + known)
        val baseScore = score(base)
        return buildJsonObject {
            put("overrides", buildJsonObject { known.forEach { (k, v) -> put(k, v) } })
            put("deltas", buildJsonObject { known.forEach { (k, v) -> put(k, v - base.getValue(k)) } })
            put("baseline_values", buildJsonObject { base.forEach { (k, v) -> put(k, v) } })
            put("composite_score", score)
            put("baseline_score", baseScore)
            put("composite_tilt", tilt(score))
            put("baseline_tilt", tilt(baseScore))
            put("asset_hint", hint(score))
        }
    }

    private fun run(key: String): Reply {
        val s = scenarios.firstOrNull { it.key == key } ?: return Reply.error(404, "未知情景: $key")
        val sim = sim(s.overrides)
        val moves = s.overrides.filterKeys { it in indicators }.entries.joinToString("、") { (k, v) ->
            "$k 由 %.2f 变为 %.2f".format(indicators.getValue(k).baseline, v)
        }
        val from = sim["baseline_score"]!!.jsonPrimitive.double
        val to = sim["composite_score"]!!.jsonPrimitive.double
        val narrative = "「${s.label}」情景下,$moves;综合分 %.2f → %.2f,配置倾向由${tilt(from)}转为${tilt(to)},${hint(to)}。".format(from, to)
        return Reply.json(buildJsonObject {
            put("scenario", meta(s))
            put("sim", sim)
            put("narrative", narrative)
            put("source", "规则推演")
        })
    }

    private fun simulate(c: Call): Reply {
        val sent = c.json["overrides"]?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.double }
        return Reply.json(sim(sent))
    }

    override fun seed() {
        indicators["PMI"] = Indicator(50.8, 50.0, 0.08)
        indicators["CPI"] = Indicator(-0.3, 1.0, 0.05)
        indicators["M2"] = Indicator(8.1, 8.0, 0.03)
        indicators["美债10Y"] = Indicator(4.2, 4.0, -0.1)
        scenarios += Scenario("stimulus", "🚀 强刺激", "财政货币双宽", "专项债扩容叠加降准, 信用扩张", mapOf("PMI" to 52.5, "M2" to 10.5))
        scenarios += Scenario("stagflation", "🔥 滞胀", "油价冲击推高通胀", "需求走弱而物价上行", mapOf("CPI" to 3.5, "PMI" to 48.5, "美债10Y" to 4.8))
        scenarios += Scenario("deflation", "🧊 通缩深化", "价格持续走低", "内需不足, 信用收缩", mapOf("CPI" to -1.5, "PMI" to 48.0, "M2" to 7.0))
        scenarios += Scenario("fed_cut", "🦅 美联储降息", "美债利率回落", "外部流动性改善", mapOf("美债10Y" to 3.2))
    }
}
