// Stand-in for the backend's live decision room (the persona agents can't be had here): POST
// api/v1/showcase/{ticker}/run streams the run of the six schools over the stock's stored report as
// JSON events (meta, data_field, phase, thinking_delta/_done, vote, resolution_delta, done; error
// when the stock has no report), each built from that report.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ShowcaseStub(private val stocks: StockStub) : StubModule {
    /** When set, every run answers with this HTTP status instead. */
    var failStatus: Int? = null

    override val routes = listOf(Route("POST", "api/v1/showcase/([^/]+)/run", ::run))

    private fun event(type: String, fields: JsonObjectBuilder.() -> Unit) = AssistantStub.event(type, fields)

    private fun run(c: Call): Reply {
        failStatus?.let { return Reply.error(it, "直播间暂时不可用") }
        val t = c.params[0]
        val r = stocks.reports[t]
            ?: return Reply.sse(listOf(event("error") { put("message", "$t 暂无研报,无法开播") }))
        fun field(k: String) = r[k]?.jsonPrimitive?.contentOrNull.orEmpty()
        val company = field("company_name")
        val divergence = r["divergence"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        // The report's stance sets the room's lean; a divergent report splits every other seat to neutral.
        val lean = when {
            "多" in field("stance") -> "bull"
            "空" in field("stance") || "慎" in field("stance") -> "bear"
            else -> "neutral"
        }
        val events = mutableListOf<JsonObject>()
        events += event("meta") {
            put("rid", r["archive_id"]!!.jsonPrimitive.int)
            put("ticker", t)
            put("company_name", company)
            put("personas", buildJsonArray {
                SCHOOLS.forEach { (id, color) ->
                    add(buildJsonObject {
                        put("id", id)
                        put("name", TeamChatStub.NAMES.getValue(id))
                        put("label", TeamChatStub.NAMES.getValue(id).take(1))
                        put("color", color)
                        put("focus", TeamChatStub.FOCUS.getValue(id))
                    })
                }
            })
        }
        val fields = listOf("stance" to "研报立场", "consensus_label" to "共识", "window_label" to "数据窗口", "generated_at" to "生成时间")
            .filter { field(it.first).isNotEmpty() }
            .map { (k, label) -> Triple(k, label, field(k)) } +
            r["overview"]?.jsonArray.orEmpty().map { kv ->
                val o = kv.jsonObject
                Triple("overview", o["label"]!!.jsonPrimitive.content, o["value"]?.jsonPrimitive?.contentOrNull.orEmpty())
            }
        fields.forEach { (k, label, v) ->
            events += event("data_field") { put("key", k); put("label", label); put("value", v); if (k == "stance") put("sub", "分歧度 ${"%.0f".format(divergence * 100)}%") }
        }
        events += event("phase") { put("phase", "thinking") }
        val votes = SCHOOLS.keys.mapIndexed { i, id ->
            val stance = if (divergence >= 0.5 && i % 2 == 1) "neutral" else lean
            val conviction = Math.round((0.9 - divergence * 0.4 - i * 0.03) * 100) / 100.0
            val focus = TeamChatStub.FOCUS.getValue(id)
            val text = "从${focus}看$company:${field("consensus_label").ifEmpty { "信息有限" }},我${STANCES.getValue(stance)}。"
            text.chunked(8).forEach { part -> events += event("thinking_delta") { put("persona", id); put("text", part) } }
            events += event("thinking_done") { put("persona", id); put("stance", stance); put("conviction", conviction); put("focus", focus) }
            Triple(id, stance, conviction)
        }
        events += event("phase") { put("phase", "vote") }
        votes.forEach { (id, stance, conviction) ->
            events += event("vote") {
                put("persona_id", id)
                put("name", TeamChatStub.NAMES.getValue(id))
                put("label", TeamChatStub.NAMES.getValue(id).take(1))
                put("color", SCHOOLS.getValue(id))
                put("stance", stance)
                put("conviction", conviction)
                put("headline", "${TeamChatStub.FOCUS.getValue(id)}:${STANCES.getValue(stance)}")
            }
        }
        events += event("phase") { put("phase", "resolution") }
        val tally = votes.groupingBy { it.second }.eachCount()
        val winner = tally.maxByOrNull { it.value }!!.key
        val resolution = "$company($t)六派投票:" +
            tally.entries.joinToString(" · ") { "${STANCES.getValue(it.key)} ${it.value}" } +
            "。结论:${STANCES.getValue(winner)},${if (winner == "bull") "分批建仓" else "继续观望"}。仅供研究讨论,不构成投资建议。"
        resolution.chunked(10).forEach { part -> events += event("resolution_delta") { put("text", part) } }
        events += event("done") {}
        return Reply.sse(events)
    }

    companion object {
        /** The six schools that sit in the room → their colour. */
        private val SCHOOLS = linkedMapOf(
            "value" to "#1E40AF", "growth" to "#DC2626", "quality" to "#7C2D12",
            "dividend" to "#A16207", "trend" to "#15803D", "macro_hedge" to "#6B21A8",
        )
        private val STANCES = mapOf("bull" to "看多", "neutral" to "中性", "bear" to "看空")
    }
}
