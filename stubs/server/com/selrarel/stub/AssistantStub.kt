// Stand-in for the backend's AI assistant chat (an LLM can't be had here): the reply is built from
// the messages sent, answering the last user message, and streamed as TeamSseEvent SSE events
// (delta chunks, then done; fatal when the request holds no user message).
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class AssistantStub : StubModule {
    /** The persona id the assistant speaks as. */
    var persona = "_assistant"

    override val routes = listOf(Route("POST", "api/v1/assistant/chat", ::chat))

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
        return Reply.sse(streamed(persona, answer))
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
    }
}
