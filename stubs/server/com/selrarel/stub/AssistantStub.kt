// Stand-in for the backend's AI assistant chat (an LLM can't be had here): the reply is built from
// the messages sent, answering the last user message, and streamed as TeamSseEvent SSE events
// (delta chunks, then done; fatal when the request holds no user message). The portfolio diagnosis
// is built the same way from the holdings [holdings] gives (fatal when there are none).
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class AssistantStub(private val holdings: () -> List<JsonObject> = { emptyList() }) : StubModule {
    /** The persona id the assistant speaks as. */
    var persona = "_assistant"
    /** Pause between streamed events (a test that stops a reply makes it slow). */
    var pauseMs = 20L

    override val routes = listOf(
        Route("POST", "api/v1/assistant/chat", ::chat),
        Route("POST", "api/v1/assistant/portfolio/diagnose", ::diagnose),
    )

    /** Weights by market value, the largest first, and a word on concentration and losers. */
    private fun diagnose(c: Call): Reply {
        val items = holdings()
        if (items.isEmpty()) return Reply.sse(listOf(event("fatal") { put("err", "还没有持仓,先去模拟组合添加几只吧") }))
        val total = items.sumOf { it.num("market_value") }
        val rows = items.sortedByDescending { it.num("market_value") }.map {
            val name = it.str("name")?.ifBlank { null } ?: it.str("ticker").orEmpty()
            Triple(name, if (total > 0) it.num("market_value") / total * 100 else 0.0, it.num("profit_pct") * 100)
        }
        val text = buildString {
            append("**持仓诊断**(共 ${items.size} 只)\n\n")
            rows.forEach { (name, w, p) -> append("- $name:仓位 ${"%.1f".format(w)}%,浮动盈亏 ${"%.1f".format(p)}%\n") }
            val top = rows.first()
            append("\n")
            append(if (top.second > 50) "${top.first} 仓位过半,集中度偏高,建议分散。" else "仓位分布较均衡。")
            val losers = rows.filter { it.third < 0 }.map { it.first }
            if (losers.isNotEmpty()) append("浮亏的 ${losers.joinToString("、")} 需复核买入逻辑。")
        }
        return Reply.sse(streamed(persona, text), pauseMs)
    }

    private fun chat(c: Call): Reply {
        val messages = c.json["messages"]?.jsonArray.orEmpty().map { it.jsonObject }
        val question = messages.lastOrNull { it.str("role") == "user" }?.str("content")
            ?: return Reply.sse(listOf(event("fatal") { put("err", "没有用户消息") }))
        val system = messages.firstOrNull { it.str("role") == "system" }?.str("content").orEmpty()
        val answer = buildString {
            append("关于「").append(question.take(60)).append("」:")
            if (system.isNotBlank()) append("按你设定的角色(").append(system.take(20)).append("…)")
            append("我的看法是先看基本面,再看估值与节奏。")
        }
        return Reply.sse(streamed(persona, answer), pauseMs)
    }

    companion object {
        fun event(type: String, fields: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): JsonObject =
            buildJsonObject { put("type", type); fields() }

        /** [text] as delta events of a few characters each, then one done event with the whole. */
        fun streamed(persona: String, text: String, stage: Int? = null): List<JsonObject> =
            text.chunked(8).map { part ->
                event("delta") { put("persona", persona); put("text", part); stage?.let { put("stage", it) } }
            } + event("done") { put("persona", persona); put("full", text); stage?.let { put("stage", it) } }

        private fun JsonObject.str(k: String) = this[k]?.jsonPrimitive?.contentOrNull
        private fun JsonObject.num(k: String) = this[k]?.jsonPrimitive?.doubleOrNull ?: 0.0
    }
}
