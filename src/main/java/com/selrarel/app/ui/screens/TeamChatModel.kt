/*
 * Chat room logic for team rooms kept outside the UI. It maps a room kind to its member ids,
 * title, run path, style instruction and host prompt, and it applies each TeamSseEvent to the chat
 * state. The kinds consulting, consulting_macro and joint are matched explicitly, and every other
 * value falls back to the schools room. handleEvent mutates the shared messages list and
 * activeBuffers map and saves kept bubbles through chatDao on the given scope. sendOnce runs one
 * TeamChatSendAction inside coroutineScope, so it returns only after that scope's children finish.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.TeamSseEvent
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDao
import com.selrarel.app.ui.components.PERSONA_META
import com.selrarel.app.ui.components.personaDisplayNameOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// 团队聊天室的成员、路径与事件处理。

/** 各房间的成员 pid(与 PERSONA_META 同序)。 */
internal fun teamMembersOf(kind: String): List<String> {
    // joint lists the six school ids followed by the five consulting ids, eleven in all, and any
    // unknown kind gets the schools.
    val schools = listOf("value", "growth", "quality", "dividend", "trend", "macro_hedge")
    val consulting = listOf("strategy", "business", "market", "operations", "risk")
    return when (kind) {
        "consulting" -> consulting
        "consulting_macro" -> listOf("macro_strategy", "macro_supply_chain", "macro_allocation", "macro_policy", "macro_risk")
        "joint" -> schools + consulting
        else -> schools
    }
}

/**
 * Unknown kinds get the schools title, matching the fallback in teamMembersOf.
 */
internal fun teamTitleOf(kind: String): String = when (kind) {
    "consulting" -> "咨询团队"
    "consulting_macro" -> "宏观咨询团队"
    "joint" -> "联合议事"
    else -> "学派议事厅"
}

/** 进房后首轮圆桌(无用户发言)的 SSE 路径。 */
internal fun teamRunPath(rid: Int, kind: String): String = when (kind) {
    "consulting" -> "api/v1/team/consulting/$rid/run"
    "consulting_macro" -> "api/v1/team/consulting/macro/run"
    "joint" -> "api/v1/team/joint/$rid/run"
    else -> "api/v1/team/schools/$rid/run"
}

/** 给成员的发言风格要求,拼在用户原话之前。 */
internal fun personaStyleInstruction(kind: String): String = when (kind) {
    "consulting" -> "[请以合伙人身份,从本职领域给出可执行的建议]"
    "consulting_macro" -> "[请从宏观视角发言,讲清传导链条与对资产配置的含义]"
    "joint" -> "[请学派与合伙人共同讨论,最后收敛为一份可追踪的联合决议]"
    else -> "[请按各自学派的方法发言,先给结论再给理由,并点明与其他学派的分歧]"
}

/** AI 主持人开场用的系统提示。 */
internal fun hostSystemPrompt(kind: String): String =
    "你是「${teamTitleOf(kind)}」的 AI 主持人。在座成员:" +
        teamMembersOf(kind).joinToString("、") { personaDisplayNameOf(it) } +
        "。请用两三句话开场,介绍成员并邀请用户提问或 @ 某位成员。"

/**
 * 一条团队 SSE 事件落到界面与本地库:delta 追加到该成员的缓冲,done 把缓冲转成气泡并入库,
 * 阶段 / 轮次 / 成员出错也各成一条气泡并入库;fatal 只上屏不入库;决议记入 prefs。
 */
internal fun handleEvent(
    event: TeamSseEvent,
    rid: Int,
    kind: String,
    messages: SnapshotStateList<ChatBubble>,
    activeBuffers: SnapshotStateMap<String, ChatBubble>,
    prefs: SelrarelPrefs,
    chatDao: ChatDao,
    scope: CoroutineScope,
    onDirector: (TeamSseEvent.Director) -> Unit,
    onResolution: (String) -> Unit,
) {
    // The bubble shows at once, while the database insert runs in a launched coroutine. Event
    // handling therefore never waits on the insert, which may finish after later events.
    fun keep(b: ChatBubble) {
        messages += b
        scope.launch { chatDao.insert(b.toEntity(rid, kind)) }
    }
    // The icon is the second element of the pid's PERSONA_META entry, with 💬 when the pid has no
    // entry.
    fun persona(pid: String, text: String, stage: Int?, isError: Boolean = false) =
        ChatBubble(pid, personaDisplayNameOf(pid), PERSONA_META[pid]?.second ?: "💬", text, stage, isError)
    when (event) {
        is TeamSseEvent.Delta -> {
            // The first delta for a persona creates an empty bubble carrying that delta's stage,
            // and later deltas keep this first stage.
            val cur = activeBuffers[event.persona] ?: persona(event.persona, "", event.stage)
            // Writing a copied bubble back into the SnapshotStateMap makes the change observable.
            // Deltas "看" then "多" leave the text "看多".
            activeBuffers[event.persona] = cur.copy(text = cur.text + event.text)
        }
        is TeamSseEvent.Done -> {
            // The server's full text wins. When it is blank the buffered deltas are used, and if
            // both are blank no bubble is kept.
            val text = event.full.ifBlank { activeBuffers[event.persona]?.text.orEmpty() }
            // The buffer is removed whether or not a bubble is kept, so no partial text lingers
            // after Done.
            activeBuffers.remove(event.persona)
            if (text.isNotBlank()) keep(persona(event.persona, text.trim(), event.stage))
        }
        is TeamSseEvent.PersonaError -> {
            // A failing persona's partial text is discarded, and an error bubble saved like any
            // other takes its place.
            activeBuffers.remove(event.persona)
            keep(persona(event.persona, "发言失败:${event.err}", event.stage, isError = true))
        }
        is TeamSseEvent.Stage -> keep(ChatBubble("_stage", "第 ${event.stage} 阶段", "▸", event.label, event.stage))
        is TeamSseEvent.RoundStart -> keep(ChatBubble("_round", "第 ${event.round} 轮", "⚔", "开始", null))
        is TeamSseEvent.RoundEnd -> Unit
        is TeamSseEvent.Director -> onDirector(event)
        is TeamSseEvent.SessionEnd -> activeBuffers.clear()
        is TeamSseEvent.Fatal -> {
            // Every buffer is cleared, discarding all partial replies still streaming.
            activeBuffers.clear()
            messages += ChatBubble("_error", "系统", "⚠", event.err, null, isError = true)
        }
        is TeamSseEvent.Resolution -> {
            // The id is saved to prefs in the background, while onResolution receives it at once.
            scope.launch { prefs.pushResolution(event.resolutionId) }
            onResolution(event.resolutionId)
        }
    }
}

/** 输入栏的发送:走 [TeamChatSendAction] 的路由、入库与请求,等到这一轮流结束。 */
internal object TeamChatModel {
    /**
     * Wraps one send for the input bar. Fresh MutableState holders carry the user text and quote,
     * and the coroutineScope itself is passed as the action's scope, so the call waits for
     * everything launched there.
     */
    suspend fun sendOnce(
        kind: String,
        rid: Int,
        isStreaming: MutableState<Boolean>,
        userText: String,
        quotedFrom: String?,
        quotedText: String?,
        chatDao: ChatDao,
        prefs: SelrarelPrefs,
        primarySchool: String,
        messages: SnapshotStateList<ChatBubble>,
        activeBuffers: SnapshotStateMap<String, ChatBubble>,
        sessionDirector: MutableState<TeamSseEvent.Director?>,
        lastResolutionId: MutableState<String?>,
        streamJob: MutableState<Job?>,
    ) = coroutineScope {
        // A null quotedText means no quote. A quote without quotedFrom gets an empty author, and
        // its pid and icon are left empty.
        val quote = quotedText?.let { ChatBubble("", quotedFrom.orEmpty(), "", it, null) }
        TeamChatSendAction(
            kind, rid, messages, this, mutableStateOf(userText), isStreaming, mutableStateOf(quote),
            chatDao, prefs, primarySchool, activeBuffers, sessionDirector, lastResolutionId, streamJob,
        )()
    }
}
