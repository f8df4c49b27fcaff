/*
 * Shared parts for subchapter cards: menu label lambdas, a plain text rendering of a subchapter,
 * and an inline AI answer. composeShareText also supplies the context for the answer request.
 * SubchapterAnswer sends a system and user message pair through SseClient, appends streamed deltas
 * to its text state, and replaces that text with the full reply on Done. It then shows an error, a
 * placeholder or the text.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.Subchapter
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.sse.SseClient
import com.selrarel.app.ui.error.friendlyError
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 分章菜单的文字项。 */
internal object SubchapterMenuLabels {
    val copyLabel: @Composable () -> Unit = { Text("复制") }
    val shareLabel: @Composable () -> Unit = { Text("分享") }
}

/** 分章的纯文本(标题、导语、要点、结论),复制与分享共用。 */
internal fun composeShareText(sub: Subchapter): String = buildString {
    // With icon 📊, title 估值, no intro, one bullet "PE 低" and no takeaway, the result is "📊 估值\n•
    // PE 低". A blank intro or takeaway adds no separator.
    append(listOf(sub.icon, sub.title).filter { it.isNotBlank() }.joinToString(" "))
    if (sub.intro.isNotBlank()) append("\n\n").append(sub.intro)
    sub.bullets.forEach { append("\n• ").append(it) }
    if (sub.takeaway.isNotBlank()) append("\n\n结论:").append(sub.takeaway)
}

/**
 * 推荐问题的 AI 回答:以分章内容为背景流式请求 AI 助手,边到边显示;「收起」调 [onClose]。
 * [system] 是分章内容前的角色说明。
 */
@Composable
internal fun SubchapterAnswer(sub: Subchapter, q: String, onClose: () -> Unit, system: String = "你是宏观分析助手,结合以下分章回答:\n") {
    // Both states are keyed on q, so a new question starts with empty text and no error.
    var text by remember(q) { mutableStateOf("") }
    var err by remember(q) { mutableStateOf<String?>(null) }
    // LaunchedEffect keyed on q cancels the running stream and starts a new request when q
    // changes, and cancels it when the answer leaves composition.
    LaunchedEffect(q) {
        val body = buildJsonObject {
            put(
                "messages",
                buildJsonArray {
                    // The system content is the role line followed directly by the subchapter
                    // text.
                    add(buildJsonObject { put("role", "system"); put("content", system + composeShareText(sub)) })
                    add(buildJsonObject { put("role", "user"); put("content", q) })
                },
            )
        }.toString()
        // A thrown stream error becomes a friendly message, while a Fatal event sets the server's
        // error text directly.
        runCatching {
            SseClient.streamPost("api/v1/assistant/chat", body).collect { ev ->
                when (ev) {
                    is TeamSseEvent.Delta -> text += ev.text
                    is TeamSseEvent.Done -> text = ev.full
                    is TeamSseEvent.Fatal -> err = ev.err
                    else -> {}
                }
            }
        }.onFailure { err = it.friendlyError() }
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f),
    ) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "AI 回答 · $q",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                TextButton(onClick = onClose) { Text("收起") }
            }
            val e = err
            // An error takes precedence over any partial text. Empty text with no error shows the
            // thinking placeholder.
            when {
                e != null -> Text(e, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                text.isEmpty() -> Text("思考中…", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                else -> Text(text, style = MaterialTheme.typography.bodySmall, lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.5)
            }
        }
    }
}
