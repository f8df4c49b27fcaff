// Stand-in for the backend's bull-vs-bear debate (the school agents and the judge can't be had here):
// POST api/v1/debate/run with {rid, ticker, bull, bear, rounds, user_evidence} streams the debate as
// JSON events (meta, turn_start / turn_delta / turn_done per side and round, judging, judge_delta,
// verdict, done; error when the stock has no report), each built from the request and the stock's
// stored report: the report's stance and divergence and the user's evidence decide the winner.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class DebateStub(private val stocks: StockStub) : StubModule {
    /** When set, every run answers with this HTTP status instead. */
    var failStatus: Int? = null

    override val routes = listOf(Route("POST", "api/v1/debate/run", ::run))

    private fun event(type: String, fields: JsonObjectBuilder.() -> Unit) = AssistantStub.event(type, fields)

    private fun run(c: Call): Reply {
        failStatus?.let { return Reply.error(it, "辩论场暂时不可用") }
        val req = c.json
        fun arg(k: String) = req[k]?.jsonPrimitive?.contentOrNull.orEmpty()
        val t = arg("ticker")
        val bull = arg("bull")
        val bear = arg("bear")
        val rounds = req["rounds"]?.jsonPrimitive?.intOrNull ?: 3
        val evidence = arg("user_evidence").trim()
        val r = stocks.reports[t]
            ?: return Reply.sse(listOf(event("error") { put("message", "$t 暂无研报,无法开辩") }))
        fun field(k: String) = r[k]?.jsonPrimitive?.contentOrNull.orEmpty()
        val company = field("company_name")
        val divergence = r["divergence"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        fun name(id: String) = TeamChatStub.NAMES[id] ?: id
        fun focus(id: String) = TeamChatStub.FOCUS[id] ?: id
        val events = mutableListOf<JsonObject>()
        events += event("meta") {
            put("rid", req["rid"]?.jsonPrimitive?.intOrNull ?: 0)
            put("ticker", t)
            put("company_name", company)
            put("rounds", rounds)
            listOf("bull" to bull, "bear" to bear).forEach { (side, id) ->
                put(side, buildJsonObject { put("id", id); put("name", name(id)); put("label", name(id).take(1)); put("color", "#64748B") })
            }
        }
        for (round in 1..rounds) {
            val bullText = if (round == 1) "从${focus(bull)}看$company:${field("consensus_label").ifEmpty { "信息有限" }},我看多。" +
                (if (evidence.isNotEmpty()) "你补充的证据「${evidence.take(30)}」也支持这一点。" else "")
            else "第 $round 轮回应${name(bear)}:${focus(bull)}这一点我仍坚持。"
            val bearText = if (round == 1) "从${focus(bear)}看$company:研报立场「${field("stance")}」之外,风险尚未计价,我看空。"
            else "第 $round 轮回应${name(bull)}:${focus(bear)}上的隐患还没被回答。"
            listOf(Triple("bull", bull, bullText), Triple("bear", bear, bearText)).forEach { (side, id, text) ->
                events += event("turn_start") { put("side", side); put("persona_id", id); put("round", round) }
                text.chunked(8).forEach { part -> events += event("turn_delta") { put("text", part) } }
                events += event("turn_done") {}
            }
        }
        events += event("judging") {}
        // The report's stance decides; a neutral report goes to whoever brought evidence of their own.
        val winner = when {
            "多" in field("stance") -> "bull"
            "空" in field("stance") || "慎" in field("stance") -> "bear"
            evidence.isNotEmpty() -> "bull"
            else -> "bear"
        }
        val loser = if (winner == "bull") "bear" else "bull"
        val school = mapOf("bull" to bull, "bear" to bear)
        val confidence = Math.round((0.6 + 0.05 * rounds - 0.3 * divergence + (if (evidence.isNotEmpty()) 0.05 else 0.0))
            .coerceIn(0.5, 0.95) * 100) / 100.0
        val judge = "$company($t)$rounds 轮交锋:${name(school.getValue(winner))}(${if (winner == "bull") "多方" else "空方"})论证更充分。" +
            (if (evidence.isNotEmpty()) "已采纳用户补充证据(${evidence.length} 字)。" else "无用户补充证据。")
        judge.chunked(10).forEach { part -> events += event("judge_delta") { put("text", part) } }
        events += event("verdict") {
            put("winner", winner)
            put("confidence", confidence)
            put("points", buildJsonArray {
                for (round in 1..rounds) listOf("bull", "bear").forEach { side ->
                    add(buildJsonObject {
                        put("side", side)
                        put("round", round)
                        put("claim", if (side == "bull") "${focus(bull)}支撑看多" else "${focus(bear)}隐含下行风险")
                        put("status", if (side == winner) "upheld" else if (round == rounds) "open" else "rebutted")
                        put("note", "第 $round 轮 ${name(school.getValue(side))}")
                    })
                }
            })
            put("next_evidence", buildJsonArray {
                add(JsonPrimitive("${company}下一期财报中与${focus(school.getValue(loser))}相关的数据"))
                add(JsonPrimitive("${field("window_label").ifEmpty { "近 1 年" }}内的估值分位与同业对比"))
                add(JsonPrimitive(if (evidence.isNotEmpty()) "核实你补充证据的来源与时效" else "你掌握的一手证据(渠道调研、订单等)"))
            })
        }
        events += event("done") {}
        return Reply.sse(events)
    }
}
