/*
 * Runs a multi-persona chat room whose history comes from a local chat store keyed by rid and
 * kind, and whose live replies arrive through startTeamStream. Finished messages are held in the
 * messages list, while replies still being generated are held in activeBuffers; the list draws
 * history first, then the live buffers. The streaming flag, stream Job, director and resolution id
 * are passed down to the top-bar actions, input bar and clear button, which share them. A
 * supervisor scope with an exception handler turns a failed coroutine into an error bubble instead
 * of an app crash. The helper composables below draw the bubbles, greeting, quick replies, mention
 * chips and resolution entry.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.ui.components.ChatGrouping
import com.selrarel.app.ui.components.PersonaAvatar
import com.selrarel.app.ui.components.QuoteCard
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.components.personaColorOf
import com.selrarel.app.ui.components.personaDisplayNameOf
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * 团队聊天室:读出本房间的历史;空房间先听 AI 主持人开场,再跑首轮圆桌。
 * 之后用户发言(可 @ 成员、可引用气泡)、停止生成、清空本会话、查看成员与决议书。
 */
@Composable
fun TeamChatScreen(navController: NavController, rid: Int, kind: String) {
    val ctx = LocalContext.current
    val prefs = remember { SelrarelPrefs.get(ctx) }
    val chatDao = remember { ChatDb.get(ctx).chat() }
    val primarySchool by prefs.primarySchoolFlow().collectAsState(initial = "")
    // A snapshot state list, so each append recomposes the LazyColumn.
    val messages = remember { mutableStateListOf<ChatBubble>() }
    // The live bubbles, keyed by string. Their total text length also drives auto-scroll while
    // replies grow.
    val activeBuffers = remember { mutableStateMapOf<String, ChatBubble>() }
    val inputText = remember { mutableStateOf("") }
    val showMentionPicker = remember { mutableStateOf(false) }
    val pendingQuote = remember { mutableStateOf<ChatBubble?>(null) }
    val isStreaming = remember { mutableStateOf(false) }
    // The running stream's Job is kept in state so the top-bar actions and the input bar receive
    // the same handle.
    val streamJob = remember { mutableStateOf<Job?>(null) }
    // When set, the director's persona ids replace the archive number in the top-bar subtitle.
    val sessionDirector = remember { mutableStateOf<TeamSseEvent.Director?>(null) }
    val lastResolutionId = remember { mutableStateOf<String?>(null) }
    // The greeting is gated on this flag, so an empty list while history is still loading does not
    // flash the welcome card.
    val historyLoaded = remember { mutableStateOf(false) }
    val confirmClear = remember { mutableStateOf(false) }
    val showMembersSheet = remember { mutableStateOf(false) }
    // A failed stream or request shows as an error bubble instead of ending the app.
    val scope = rememberCoroutineScope {
        // The error bubble uses persona "_error" with isError set, so BubbleView draws it as plain
        // text on the error colour.
        CoroutineExceptionHandler { _, e ->
            messages += ChatBubble("_error", "系统", "⚠", e.friendlyError(), null, isError = true)
        }
    }.let { composed ->
        // Under a supervisor, a failed stream does not cancel the room's scope (and its later sends).
        remember(composed) { CoroutineScope(composed.coroutineContext + SupervisorJob(composed.coroutineContext.job)) }
    }
    val listState = rememberLazyListState()

    LaunchedEffect(rid, kind) {
        // History is sorted with MessageIdComparator before it is appended; addAll adds to the
        // current contents of the list.
        val stored = chatDao.get(rid, kind).sortedWith(MessageIdComparator())
        messages.addAll(stored.map { it.toBubble() })
        historyLoaded.value = true
        // Only an empty room gets the host opening and the first round; a room with history just
        // shows what was stored.
        if (stored.isEmpty()) {
            // The host speaks through an empty "_assistant" bubble named AI 主持人, using a system
            // prompt chosen by kind.
            startTeamChatSession(
                activeBuffers, hostSystemPrompt(kind), ChatBubble("_assistant", "AI 主持人", "✦", "", null), messages,
            )
            // first() waits for the flow's first value, whereas the collected primarySchool may
            // still hold its initial empty string.
            val school = prefs.primarySchoolFlow().first()
            // The stream is launched in the supervisor scope and its Job is also passed into
            // startTeamStream, so the stream function has access to the same handle.
            streamJob.value = scope.launch {
                startTeamStream(
                    teamRunPath(rid, kind), school, kind, isStreaming, rid, messages, activeBuffers, prefs, chatDao,
                    scope, sessionDirector, lastResolutionId, streamJob,
                )
            }
        }
    }
    LaunchedEffect(listState) {
        // Follows the newest item, and the live replies as they grow.
        snapshotFlow {
            // The Triple changes when the item count, viewport size (for example, when the
            // keyboard opens) or streamed text length changes, but only the count is used. The
            // large offset moves the view to the bottom of a last item taller than the screen.
            Triple(listState.layoutInfo.totalItemsCount, listState.layoutInfo.viewportSize, activeBuffers.values.sumOf { it.text.length })
        }.collect { (n) -> if (n > 0) listState.requestScrollToItem(n - 1, 100_000) }
    }

    // The subtitle lists this round's speakers joined by 、, or shows 档案 #rid when no director is
    // set.
    Scaffold(
        topBar = {
            SelrarelTopBar(
                title = teamTitleOf(kind),
                onBack = { navController.navigateUp() },
                subtitle = sessionDirector.value?.let { d ->
                    "本轮发言:" + d.personaIds.joinToString("、") { personaDisplayNameOf(it) }
                } ?: "档案 #$rid",
                actions = {
                    TeamChatTopBarActions(activeBuffers, messages, showMembersSheet, isStreaming, streamJob, confirmClear)
                },
            )
        },
        bottomBar = {
            Box(Modifier.navigationBarsPadding().imePadding()) {
                TeamChatInputBar(
                    messages, kind, inputText, showMentionPicker, pendingQuote, rid, scope, isStreaming, chatDao,
                    prefs, primarySchool, activeBuffers, sessionDirector, lastResolutionId, streamJob,
                )
            }
        },
    ) { pad ->
        LazyColumn(Modifier.fillMaxSize().padding(pad), state = listState) {
            if (historyLoaded.value && messages.isEmpty()) item(content = ChatGreetingItem(kind, inputText))
            // Each message is compared with the one before it; the first message has no
            // predecessor, so it gets nulls.
            messages.forEachIndexed { i, msg ->
                val prev = messages.getOrNull(i - 1)
                // After a time break the header shows again.
                val timeBreak = ChatGrouping.shouldShowTimeBreak(prev?.ts, msg.ts)
                if (timeBreak) item(content = TimeBreakItem(msg))
                // A header is hidden only when there is no time break and ChatGrouping judges the
                // sender and time close enough to the previous message.
                val hide = !timeBreak && ChatGrouping.shouldHideHeader(prev?.personaId, prev?.ts, msg.personaId, msg.ts)
                item(content = ChatBubbleItem(msg, hide, pendingQuote))
            }
            // The map values are copied to a list, so the index-based items read a fixed list
            // during this composition.
            val live = activeBuffers.values.toList()
            items(live.size, itemContent = ItemContentLambda(live))
            // The resolution entry is always the last item, after the live buffers.
            if (lastResolutionId.value != null) item(content = ResolutionCtaItem(lastResolutionId, navController))
        }
    }

    if (confirmClear.value) {
        // The clear button receives the messages, buffers, director and history flag, so it can
        // reset the screen state along with the stored rows.
        AlertDialog(
            onDismissRequest = DismissClearConfirmAction(confirmClear),
            confirmButton = {
                TeamChatClearButton(
                    scope, chatDao, rid, kind, messages, activeBuffers, sessionDirector, historyLoaded, confirmClear,
                )
            },
            dismissButton = ConfirmClearButton(confirmClear),
            title = { Text("清空本会话?") },
            text = { Text("本房间的聊天记录将从本机删除。") },
        )
    }
    if (showMembersSheet.value) {
        ModalBottomSheet(onDismissRequest = ShowMembersSheetDismiss(showMembersSheet)) {
            // Choosing a member here passes the bare display name to MentionSelected, along with
            // the sheet's visibility flag.
            MembersSheetContent(kind, MentionSelected(inputText, showMembersSheet))
        }
    }
}

/** 成员列表:每位一行,点 @ 把其名字写进输入框。 */
@Composable
private fun MembersSheetContent(kind: String, onMention: (String) -> Unit) {
    // The list shown is the same member list that MentionPicker uses for the same kind.
    val members = teamMembersOf(kind)
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
        Text("成员 · ${members.size} 位", style = MaterialTheme.typography.titleMedium)
        members.forEach { pid ->
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                PersonaAvatar(pid, 36.dp)
                Spacer(Modifier.width(10.dp))
                Text(personaDisplayNameOf(pid), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                // The callback receives the display name without "@", unlike MentionPicker, which
                // passes "@name " itself.
                TextButton(onClick = { onMention(personaDisplayNameOf(pid)) }) { Text("@${personaDisplayNameOf(pid)}") }
            }
        }
    }
}

/** 一条气泡:成员 / 主持人靠左带头像,用户靠右;阶段与轮次是居中的小字。长按可引用。 */
@Composable
internal fun BubbleView(
    msg: ChatBubble,
    isPreview: Boolean,
    hideHeader: Boolean = false,
    onQuote: (ChatBubble) -> Unit = {},
) {
    // The "_stage" and "_round" pseudo-personas return early as a centred label, so they get no
    // avatar, header or long-press quote.
    if (msg.personaId == "_stage" || msg.personaId == "_round") {
        Text(
            "${msg.displayName} · ${msg.text}",
            Modifier.fillMaxWidth().padding(vertical = 6.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
        return
    }
    // Only persona "user" is aligned right and drawn without an avatar.
    val mine = msg.personaId == "user"
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = if (hideHeader) 2.dp else 6.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        if (!mine) {
            // A spacer as wide as the avatar keeps grouped bubbles aligned under the first bubble
            // of the group.
            if (hideHeader) Spacer(Modifier.width(32.dp)) else PersonaAvatar(msg.personaId, 32.dp)
            Spacer(Modifier.width(8.dp))
        }
        Column(
            Modifier.weight(1f, fill = false).pointerInput(msg) { detectTapGestures(onLongPress = { onQuote(msg) }) },
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            if (!hideHeader && !mine) {
                Text(msg.displayName, style = MaterialTheme.typography.labelMedium, color = Color(personaColorOf(msg.personaId)))
            }
            val quoted = msg.quoteText
            // A quote with a missing sender still shows, with an empty sender name.
            if (quoted != null) QuoteCard(from = msg.quoteSender.orEmpty(), text = quoted)
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = when {
                    msg.isError -> MaterialTheme.colorScheme.errorContainer
                    mine -> MaterialTheme.colorScheme.primaryContainer
                    else -> MaterialTheme.colorScheme.surfaceVariant
                },
            ) {
                val inner = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                // User and error text are shown verbatim; persona replies go through markdown,
                // streamed only when isPreview is true.
                if (mine || msg.isError) Text(msg.text, inner, style = MaterialTheme.typography.bodyMedium)
                else StreamingMarkdown(msg.text, streaming = isPreview, modifier = inner, safeStream = true)
            }
        }
    }
}

/** 空房间的欢迎卡:说明怎么用,并给几句示例,点一句填进输入框。 */
@Composable
internal fun ChatGreetingCard(kind: String, onUseExample: (String) -> Unit) {
    Surface(
        Modifier.fillMaxWidth().padding(12.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Column(Modifier.padding(14.dp)) {
            Text("欢迎来到${teamTitleOf(kind)}", style = MaterialTheme.typography.titleMedium)
            Text("直接提问,或输入 @ 点名一位成员单独请教。试试:", style = MaterialTheme.typography.bodySmall)
            greetingExamples(kind).forEach { ex ->
                TextButton(onClick = { onUseExample(ex) }) { Text(ex) }
            }
        }
    }
}

/**
 * Any kind not listed falls back to the two generic debate questions.
 */
private fun greetingExamples(kind: String): List<String> = when (kind) {
    "consulting" -> listOf("这家公司的护城河能守住吗?", "未来一年最该盯的经营指标是什么?")
    "consulting_macro" -> listOf("当前宏观环境下该怎么配置资产?", "利率变化会怎样传导到股市?")
    "joint" -> listOf("综合各方意见,现在能买吗?", "请给出一份可执行的决议")
    else -> listOf("现在的估值贵不贵?", "各位最大的分歧在哪里?")
}

/** 快捷回复:一排可横滑的芯片。 */
@Composable
internal fun QuickReplyChips(kind: String, onSelect: (String) -> Unit) {
    // Every kind shares the "展开说说" and risk chips; only the middle chip depends on the room kind.
    val templates = when (kind) {
        "consulting", "consulting_macro" -> listOf("展开说说", "给出可执行的建议", "最大的风险是什么?")
        "joint" -> listOf("展开说说", "能形成决议吗?", "最大的风险是什么?")
        else -> listOf("展开说说", "你们的分歧在哪?", "最大的风险是什么?")
    }
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A 999 dp corner radius turns each chip into a pill at any height.
        templates.forEach { tpl ->
            Surface(
                onClick = QuickReplyChipClick(onSelect, tpl),
                shape = RoundedCornerShape(999.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                content = QuickReplyChipText(tpl),
            )
        }
    }
}

/** @ 选择器:本房间成员的芯片,点一位把 "@名字 " 交给 [onPick]。 */
@Composable
internal fun MentionPicker(kind: String, onPick: (String) -> Unit) {
    // The trailing space after the name lets the user keep typing after picking a member.
    FlowRow(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = MentionPickerFlowRowContent(teamMembersOf(kind)) { pid -> onPick("@${personaDisplayNameOf(pid)} ") },
    )
}

/**
 * Builds the mention field container and invokes it at once, so the caller gets its content
 * inline.
 */
@Composable
internal fun mentionFieldContent(inputText: MutableState<String>, showMentionPicker: MutableState<Boolean>, kind: String) =
    MentionFieldContainer(inputText, showMentionPicker, kind)()

/**
 * The placeholder text names the room through teamTitleOf, the same title used in the top bar and
 * greeting.
 */
internal fun placeholderFor(kind: String): String = "向${teamTitleOf(kind)}提问,输入 @ 点名成员"

/** 本轮形成的决议书入口。 */
@Composable
internal fun ResolutionCta(resolutionId: String, onClick: () -> Unit) {
    // The resolution id is shown as-is under the heading; onClick is the only route to the
    // resolution document.
    Surface(
        Modifier.fillMaxWidth().padding(12.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.tertiaryContainer,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("📜 本轮已形成决议书", style = MaterialTheme.typography.titleSmall)
                Text(resolutionId, style = MaterialTheme.typography.labelSmall)
            }
            Button(onClick = onClick) { Text("查看决议书") }
        }
    }
}
