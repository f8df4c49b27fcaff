/*
 * Builds the body of a two-row group. The first row opens the team screen and the second opens the
 * chat archive, with a divider between them. Each row navigates through an action object that
 * holds the NavController.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

/**
 * The archive subtitle joins only the parts that are present, using " · ". For example, 3 sessions
 * and 2 resolutions give "3 个会话 · 2 份决议书". A count of 0 and an empty list give the fallback text
 * instead.
 */
internal fun ChatArchiveGroupContent(
    nav: NavController,
    chatSessionCount: MutableState<Int>,
    resolutions: State<List<String>>
): @Composable ColumnScope.() -> Unit = {
    ProfileFlatRow(Color(0xFF7C2D12), Icons.Outlined.Groups,
        "投研团队", "16 位 AI 投研专家介绍", OpenTeamAction(nav))
    ProfileRowDivider()
    ProfileFlatRow(
        Color(0xFF6B21A8), Icons.Outlined.Chat, "群聊归档",
        listOfNotNull(
            if (chatSessionCount.value > 0) "${chatSessionCount.value} 个会话" else null,
            if (resolutions.value.isNotEmpty()) "${resolutions.value.size} 份决议书" else null
        ).joinToString(" · ").ifEmpty { "新建会话或完成联席尽调后自动归档" },
        OpenChatHistoryAction(nav)
    )
}
