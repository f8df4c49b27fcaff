package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.sse.SseClient
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.error.friendlyError
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 研报一节:标题 + 复制/分享菜单、导语、要点、结论、可点的追问;点中的追问由 AI 就地回答。 */
@Composable
internal fun SubchapterCard(subchapter: Subchapter, snapshot: StockSnapshotResponse) {
    val ctx = LocalContext.current
    val menuExpanded = remember { mutableStateOf(false) }
    val askingQ = remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                listOf(subchapter.icon, subchapter.title).filter { it.isNotBlank() }.joinToString(" "),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "章节菜单")
                }
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = CloseMenuAction(menuExpanded),
                ) { SubchapterMenuContent(ctx, subchapter, menuExpanded)(this) }
            }
        }
        if (subchapter.intro.isNotBlank()) {
            Text(subchapter.intro, style = MaterialTheme.typography.bodySmall)
        }
        subchapter.bullets.forEach { b ->
            Text("• $b", modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodySmall)
        }
        if (subchapter.takeaway.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                "结论:${subchapter.takeaway}",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (subchapter.questions.isNotEmpty()) AskQuestionsContent(subchapter, askingQ)()
        askingQ.value?.let { q -> SubchapterAnswer(q, subchapter, snapshot, ClearAskingAction(askingQ)) }
    }
}

/** 追问的 AI 回答:以本节内容为上下文,经助手对话流式生成。 */
@Composable
private fun SubchapterAnswer(q: String, sub: Subchapter, snap: StockSnapshotResponse, onClose: () -> Unit) {
    var answer by remember(q) { mutableStateOf("") }
    var streaming by remember(q) { mutableStateOf(true) }
    LaunchedEffect(q) {
        val body = buildJsonObject {
            put("messages", buildJsonArray {
                add(buildJsonObject {
                    put("role", "system")
                    put("content", "你是投研助手,依据 ${snap.companyName}(${snap.ticker})研报的这一节回答:\n${composeShareText(sub)}")
                })
                add(buildJsonObject { put("role", "user"); put("content", q) })
            })
        }.toString()
        runCatching {
            SseClient.streamPost("api/v1/assistant/chat", body).collect { ev ->
                when (ev) {
                    is TeamSseEvent.Delta -> answer += ev.text
                    is TeamSseEvent.Done -> answer = ev.full
                    is TeamSseEvent.Fatal -> answer = "回答失败:${ev.err}"
                    else -> Unit
                }
            }
        }.onFailure { answer = "回答失败:${it.friendlyError()}" }
        streaming = false
    }
    Surface(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f),
    ) {
        Column(Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "🤖 $q",
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                TextButton(onClick = onClose) { Text("收起") }
            }
            StreamingMarkdown(answer.ifEmpty { "思考中…" }, streaming, MaterialTheme.typography.bodySmall, safeStream = true)
        }
    }
}
