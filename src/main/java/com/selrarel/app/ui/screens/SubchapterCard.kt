/*
 * Draws one report subchapter and remembers two pieces of state: whether its overflow menu is open
 * and which suggested question is being asked. The menu flag is passed to the helpers that fill
 * and dismiss the DropdownMenu. The question state is passed to the question list, and while it
 * holds a question an inline SubchapterAnswer appears below, with a system prompt naming the
 * snapshot's company and ticker.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter

/** 研报一节:标题 + 复制/分享菜单、导语、要点、结论、可点的追问;点中的追问由 AI 就地回答(SubchapterAnswer)。 */
@Composable
internal fun SubchapterCard(subchapter: Subchapter, snapshot: StockSnapshotResponse) {
    val ctx = LocalContext.current
    // remember keeps the flag across recompositions, and the same state object is shared with the
    // menu helpers.
    val menuExpanded = remember { mutableStateOf(false) }
    // null means no question is being asked; any other value shows the answer for that question.
    val askingQ = remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank icon is dropped before joining, so the title has no leading space.
            Text(
                listOf(subchapter.icon, subchapter.title).filter { it.isNotBlank() }.joinToString(" "),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            // The Box anchors the DropdownMenu to the button so the menu opens beside it.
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
        // The question list is composed only when the subchapter has questions.
        if (subchapter.questions.isNotEmpty()) AskQuestionsContent(subchapter, askingQ)()
        // The prompt ends with a newline, so the subchapter text appended after it starts on its
        // own line.
        askingQ.value?.let { q ->
            SubchapterAnswer(
                subchapter,
                q,
                ClearAskingAction(askingQ),
                "你是投研助手,依据 ${snapshot.companyName}(${snapshot.ticker})研报的这一节回答:\n",
            )
        }
    }
}
