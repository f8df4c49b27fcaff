/*
 * Sends one chat message: it reads the shared input state, picks the server endpoint from the chat
 * kind and any @-mentions, then shows and stores the user bubble. It then streams the reply on the
 * given coroutine scope. Compose state objects are shared with the screen, so clearing the input
 * and quote and toggling isStreaming are seen by the UI at once. Reply events go to a
 * TeamChatEventCollector, which gets the same messages, buffers and session state.
 */
package com.selrarel.app.ui.screens

import kotlinx.coroutines.launch

/** 发送主流程 */
internal class TeamChatSendAction(
    private val kind: String,
    private val rid: Int,
    private val messages: androidx.compose.runtime.snapshots.SnapshotStateList<ChatBubble>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val inputText: androidx.compose.runtime.MutableState<String>,
    private val isStreaming: androidx.compose.runtime.MutableState<Boolean>,
    private val pendingQuote: androidx.compose.runtime.MutableState<ChatBubble?>,
    private val chatDao: com.selrarel.app.data.room.ChatDao,
    private val prefs: com.selrarel.app.data.prefs.SelrarelPrefs,
    private val primarySchool: String,
    private val activeBuffers: androidx.compose.runtime.snapshots.SnapshotStateMap<String, ChatBubble>,
    private val sessionDirector: androidx.compose.runtime.MutableState<com.selrarel.app.data.model.TeamSseEvent.Director?>,
    private val lastResolutionId: androidx.compose.runtime.MutableState<String?>,
    private val streamJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
) : () -> Unit {
    override fun invoke() {
        val userText = inputText.value.trim()
        // Does nothing if the trimmed input is empty or a reply is still streaming, so a second
        // send cannot start over a running one.
        if (userText.isBlank() || isStreaming.value) {
        } else {
            // 提取 mentions
            val mentionRegex = "@([一-龥·]{2,8})".toRegex()
            // Each @ followed by 2 to 8 characters from the regex's character class or a middle
            // dot is looked up by display name; names with no matching PERSONA_META entry are
            // dropped, and order and duplicates are kept.
            val mentionedCodes = mentionRegex.findAll(userText)
                .mapNotNull { m ->
                    val name = m.groupValues[1]
                    com.selrarel.app.ui.components.PERSONA_META.entries
                        .firstOrNull { it.value.first == name }?.key
                }
                .toList()
            // Routing rule: in "schools", any resolved mention switches to the freeform endpoint;
            // "consulting" and "consulting_macro" go to a single-persona endpoint named by the
            // first mention only. Every other kind falls through to the schools chat path.
            val pathSuffix =
                if (kind == "schools" && mentionedCodes.isNotEmpty())
                    "api/v1/team/schools/$rid/freeform"
                else when (kind) {
                    "consulting" -> {
                        val code = mentionedCodes.firstOrNull()
                        if (code != null) "api/v1/team/consulting/$rid/single/$code"
                        else "api/v1/team/consulting/$rid/chat"
                    }
                    "consulting_macro" -> {
                        val code = mentionedCodes.firstOrNull()
                        if (code != null) {
                            // Macro persona codes are renamed for the URL, e.g. "macro_risk"
                            // becomes ".../macro/single/risk"; unknown codes pass through
                            // unchanged.
                            val apiCode = when (code) {
                                "macro_policy" -> "operations"
                                "macro_supply_chain" -> "business"
                                "macro_risk" -> "risk"
                                "macro_allocation" -> "market"
                                "macro_strategy" -> "strategy"
                                else -> code
                            }
                            "api/v1/team/consulting/macro/single/$apiCode"
                        } else {
                            "api/v1/team/consulting/macro/chat"
                        }
                    }
                    "joint" -> "api/v1/team/joint/$rid/chat"
                    else -> "api/v1/team/schools/$rid/chat"
                }

            // The input is cleared before the coroutine starts, while userText keeps the trimmed
            // copy.
            inputText.value = ""
            // 引用本地捕获
            val q = pendingQuote.value
            // The quote is read into q before being cleared, so the bubble below still carries its
            // text and sender.
            pendingQuote.value = null

            val userBubble = ChatBubble(
                "user",
                "我",
                "🙋",
                userText,
                null,
                quoteText = q?.text,
                quoteSender = q?.displayName,
            )
            // The bubble is shown right away, before it is saved in the database.
            messages += userBubble

            streamJob.value = scope.launch {
                // The user message is inserted before the history query, which returns at most 20
                // rows, sorted oldest first by ts.
                chatDao.insert(userBubble.toEntity(rid, kind))

                // 历史回放: 取最近 20 条
                val history = chatDao.recentForContext(rid, kind, limit = 20)
                    .sortedBy { it.ts }
                    .map { com.selrarel.app.data.model.ChatHistoryItem(speaker = it.displayName, content = it.text) }

                // Only the request gets the style prefix and persona instruction; the bubble and
                // stored row keep the plain userText.
                val finalText = prefs.llmStylePrefixOnce() +
                    personaStyleInstruction(kind) +
                    "\n\n用户原话:" + userText

                // The request sends all resolved mention codes, even though the path uses only the
                // first.
                val body = kotlinx.serialization.json.Json.encodeToString(
                    com.selrarel.app.data.model.ChatRequest.serializer(),
                    com.selrarel.app.data.model.ChatRequest(
                        userMessage = finalText,
                        chatHistory = history,
                        primarySchool = primarySchool,
                        mentions = mentionedCodes,
                    )
                )

                isStreaming.value = true
                try {
                    com.selrarel.app.data.sse.SseClient.streamPost(pathSuffix, body)
                        .collect(
                            TeamChatEventCollector(
                                rid = rid,
                                kind = kind,
                                messages = messages,
                                activeBuffers = activeBuffers,
                                prefs = prefs,
                                chatDao = chatDao,
                                scope = scope,
                                sessionDirector = sessionDirector,
                                lastResolutionId = lastResolutionId,
                            )
                        )
                } finally {
                    // The finally block resets the flag and job reference when the stream ends,
                    // fails or is cancelled.
                    isStreaming.value = false
                    streamJob.value = null
                }
            }
        }
    }
}
