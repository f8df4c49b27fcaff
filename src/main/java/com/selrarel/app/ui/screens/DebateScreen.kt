package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.DebatePersonaSide
import com.selrarel.app.data.model.DebatePoint
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.data.model.DebateTurn
import com.selrarel.app.data.model.HistoryItem
import com.selrarel.app.data.sse.SseClient
import com.selrarel.app.ui.components.AiBadge
import com.selrarel.app.ui.components.PulseDot
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.personaColorOf
import com.selrarel.app.ui.components.personaDisplayNameOf
import com.selrarel.app.ui.error.friendlyError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** 可选的辩手学派(与 PERSONA_META 的六派一致)。 */
internal val SCHOOLS: List<String> = listOf("value", "growth", "quality", "dividend", "trend", "macro_hedge")

/** 红蓝队辩论: 选一只研究过的股票, 多空两派逐轮攻防, 裁判判出胜方、逐条论点与下一步该补的证据。 */
@Composable
fun DebateScreen(navController: NavController) {
    val recent = remember { mutableStateOf<List<HistoryItem>>(emptyList()) }
    val loadingList = remember { mutableStateOf(true) }
    val listError = remember { mutableStateOf<String?>(null) }
    val pickedItem = remember { mutableStateOf<HistoryItem?>(null) }
    val pickerOpen = remember { mutableStateOf(false) }
    val bullId = remember { mutableStateOf(SCHOOLS[1]) }
    val bullMenuOpen = remember { mutableStateOf(false) }
    val bearId = remember { mutableStateOf(SCHOOLS[0]) }
    val bearMenuOpen = remember { mutableStateOf(false) }
    val rounds = remember { mutableStateOf(3) }
    val userEvidence = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val running = remember { mutableStateOf(false) }
    val run = remember { mutableStateOf(DebateRunState()) }

    LaunchedEffect(Unit) {
        try {
            recent.value = ApiClient.api.history(limit = 20).items
        } catch (e: Exception) {
            listError.value = friendlyError(e)
        } finally {
            loadingList.value = false
        }
    }

    Scaffold(
        topBar = { SelrarelTopBar(title = "⚔ 红蓝队辩论", onBack = DebateScreenBackAction(navController), subtitle = "多空逐轮攻防 · 裁判判决") },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            debateLazyContent(recent, loadingList, listError, pickedItem, pickerOpen, bullId, bullMenuOpen,
                bearId, bearMenuOpen, rounds, userEvidence, scope, running, run)
        }
    }
}

/** 开辩: 清空上一场, 把标的、双方学派、轮数与补充证据发给辩论流; 失败落到 [debateStartRunCatch]。 */
internal fun startRun(
    scope: CoroutineScope,
    pickedItem: MutableState<HistoryItem?>,
    bullId: MutableState<String>,
    bearId: MutableState<String>,
    running: MutableState<Boolean>,
    run: MutableState<DebateRunState>,
    userEvidence: MutableState<String>,
    rounds: MutableState<Int>,
) {
    val item = pickedItem.value ?: return
    val rid = item.id?.jsonPrimitive?.intOrNull ?: 0
    running.value = true
    run.value = DebateRunState(phase = "connect", rid = rid, ticker = item.ticker, companyName = item.companyName, rounds = rounds.value)
    val body = buildJsonObject {
        put("rid", rid)
        put("ticker", item.ticker)
        put("bull", bullId.value)
        put("bear", bearId.value)
        put("rounds", rounds.value)
        put("user_evidence", userEvidence.value)
    }
    scope.launch {
        try {
            SseClient.streamEvents("api/v1/debate/run", body.toString()).collect(DebateScreenCollector(run))
        } catch (e: Throwable) {
            debateStartRunCatch(run, e)
        } finally {
            running.value = false
        }
    }
}

private fun JsonObject.str(k: String): String = this[k]?.jsonPrimitive?.contentOrNull.orEmpty()

private fun JsonObject.side(): DebatePersonaSide = DebatePersonaSide(str("id"), str("name"), str("label"), str("color"))

/**
 * 辩论事件归约: 按 "type" 把一条事件并入运行状态。
 * meta → 开场(标的与双方), turn_start / turn_delta / turn_done → 一段发言, judging → 裁判入场,
 * judge_delta → 判词, verdict → 胜方、信心、逐条论点与建议补充的证据, done / error → 收场。
 * 未知类型原样返回。
 */
internal fun applyDebateEvent(state: DebateRunState, ev: JsonObject): DebateRunState = when (ev.str("type")) {
    "meta" -> state.copy(
        phase = "debate",
        rid = ev["rid"]?.jsonPrimitive?.intOrNull ?: state.rid,
        ticker = ev.str("ticker").ifEmpty { state.ticker },
        companyName = ev.str("company_name").ifEmpty { state.companyName },
        bull = ev["bull"]?.jsonObject?.side(),
        bear = ev["bear"]?.jsonObject?.side(),
        rounds = ev["rounds"]?.jsonPrimitive?.intOrNull ?: state.rounds,
    )
    "turn_start" -> state.copy(
        current = DebateTurn(ev.str("side"), ev.str("persona_id"), ev["round"]?.jsonPrimitive?.intOrNull ?: 0, "", streaming = true),
    )
    "turn_delta" -> state.copy(current = state.current?.let { it.copy(text = it.text + ev.str("text")) })
    "turn_done" -> state.current?.let { state.copy(transcript = state.transcript + it.copy(streaming = false), current = null) } ?: state
    "judging" -> state.copy(phase = "judging", current = null)
    "judge_delta" -> state.copy(judgeText = state.judgeText + ev.str("text"))
    "verdict" -> state.copy(
        verdictWinner = ev.str("winner"),
        verdictConfidence = ev["confidence"]?.jsonPrimitive?.doubleOrNull ?: 0.0,
        verdictPoints = ev["points"]?.jsonArray.orEmpty().map {
            val p = it.jsonObject
            DebatePoint(p.str("side"), p["round"]?.jsonPrimitive?.intOrNull ?: 0, p.str("claim"), p.str("status"), p.str("note"))
        },
        nextEvidence = ev["next_evidence"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content },
    )
    "done" -> state.copy(phase = "done")
    "error" -> state.copy(phase = "error", current = null, error = ev.str("message").ifEmpty { "辩论中断" })
    else -> state
}

internal fun debateTurnKey(t: DebateTurn): String = DebateTurnKey(t)

internal fun debatePointKey(p: DebatePoint): String = DebatePointKey(p)

@Composable
internal fun LazyItemScope.debateSetupPanel(
    recent: MutableState<List<HistoryItem>>, loadingList: MutableState<Boolean>,
    listError: MutableState<String?>, pickedItem: MutableState<HistoryItem?>,
    pickerOpen: MutableState<Boolean>, bullId: MutableState<String>,
    bullMenuOpen: MutableState<Boolean>, bearId: MutableState<String>,
    bearMenuOpen: MutableState<Boolean>, rounds: MutableState<Int>,
    userEvidence: MutableState<String>, scope: CoroutineScope,
    running: MutableState<Boolean>, run: MutableState<DebateRunState>,
) {
    DebateConfigItem(recent, loadingList, listError, pickedItem, pickerOpen, bullId, bullMenuOpen,
        bearId, bearMenuOpen, rounds, userEvidence, scope, running, run)(this)
}

@Composable internal fun LazyItemScope.debateRunStatus(run: MutableState<DebateRunState>) = DebateHeaderItem(run)(this)

@Composable internal fun LazyItemScope.debateCurrentTurn(t: DebateTurn) = DebateBubbleItem(t)(this)

@Composable internal fun LazyItemScope.debateVerdictHeader(run: MutableState<DebateRunState>) = JudgeSummaryItem(run)(this)

@Composable internal fun LazyItemScope.debateNextEvidence(run: MutableState<DebateRunState>) = NextEvidenceItem(run)(this)

@Composable internal fun LazyItemScope.debateErrorBanner(run: MutableState<DebateRunState>) = ErrorSurfaceItem(run)(this)

@Composable internal fun judgingBanner() = SectionHeader("⚖ 裁判判决")

@Composable internal fun verdictPointsHeader() = SectionHeader("📌 逐条论点")

@Composable internal fun nextEvidenceHeader() = SectionHeader("🔎 建议补充的证据")

@Composable
internal fun judgingProgress() {
    ShowcaseCard {
        Text("裁判正在评议双方论点…", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
}

private fun sideLabel(side: String): String = when (side) {
    "bull" -> "🐂 多方"
    "bear" -> "🐻 空方"
    else -> side
}

/** 设置面板: 标的(最近研究)、多方与空方学派、轮数、补充证据, 以及开辩按钮。空方菜单里不列多方已选的学派。 */
@Composable
internal fun DebateConfigPanel(
    recent: List<HistoryItem>,
    loadingList: Boolean,
    listError: String?,
    picked: HistoryItem?,
    pickerOpen: Boolean,
    onPickerDismiss: () -> Unit,
    onPick: (HistoryItem) -> Unit,
    bullId: String,
    bullMenuOpen: Boolean,
    onBullMenu: () -> Unit,
    onBullPick: (String) -> Unit,
    bearId: String,
    bearMenuOpen: Boolean,
    onBearMenu: () -> Unit,
    onBearPick: (String) -> Unit,
    rounds: Int,
    onRounds: (Int) -> Unit,
    evidence: String,
    onEvidence: (String) -> Unit,
    onSubmit: () -> Unit,
    running: Boolean,
) {
    ShowcaseCard {
        Text("辩题标的", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Box {
            OutlinedButton(onClick = onPickerDismiss, enabled = !running) {
                if (picked != null) DebateConfigPanelHistoryLabel(picked)() else Text("选择最近研究过的股票")
            }
            DropdownMenu(expanded = pickerOpen, onDismissRequest = onPickerDismiss) {
                when {
                    loadingList -> DropdownMenuItem(text = { Text("加载中…") }, onClick = DebateConfigPanelLoadingClick, enabled = false)
                    listError != null -> DropdownMenuItem(text = { DebateConfigPanelListError(listError)() }, onClick = DebateConfigPanelListErrorClick, enabled = false)
                    recent.isEmpty() -> DropdownMenuItem(text = { Text("还没有研究记录, 先去「研究」tab 生成一份研报。") }, onClick = DebateConfigPanelNoHistoryClick, enabled = false)
                    else -> recent.forEach { item ->
                        DropdownMenuItem(text = { DebateConfigPanelHistoryLabel(item)() }, onClick = DebateConfigPanelHistoryPick(onPick, item))
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            SchoolPicker("🐂 多方", bullId, bullMenuOpen, onBullMenu, SCHOOLS, onBullPick, !running, Modifier.weight(1f))
            Text("vs", fontWeight = FontWeight.Bold)
            SchoolPicker("🐻 空方", bearId, bearMenuOpen, onBearMenu, SCHOOLS.filter { it != bullId }, onBearPick, !running, Modifier.weight(1f))
        }
        Text("辩论轮数", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            (1..5).forEach { n ->
                FilterChip(selected = n == rounds, onClick = { onRounds(n) }, label = { Text("$n 轮") }, enabled = !running)
            }
        }
        OutlinedTextField(
            value = evidence,
            onValueChange = onEvidence,
            modifier = Modifier.fillMaxWidth(),
            enabled = !running,
            label = { Text("补充证据(可选)") },
            supportingText = { Text("${evidence.length}/600") },
            minLines = 2,
            maxLines = 5,
        )
        Button(onClick = onSubmit, enabled = !running && picked != null, modifier = Modifier.fillMaxWidth()) {
            Text(if (running) "辩论进行中…" else "开始辩论")
        }
    }
}

/** 一方的学派下拉: 按钮显示当前学派, 菜单列出 [choices]。 */
@Composable
private fun SchoolPicker(
    side: String, id: String, open: Boolean, onMenu: () -> Unit,
    choices: List<String>, onPick: (String) -> Unit, enabled: Boolean, modifier: Modifier,
) {
    Box(modifier) {
        OutlinedButton(onClick = onMenu, enabled = enabled, modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 8.dp)) {
            Text(side + " · " + personaDisplayNameOf(id), maxLines = 1)
        }
        DropdownMenu(expanded = open, onDismissRequest = onMenu) {
            choices.forEach { s -> DropdownMenuItem(text = { Text(personaDisplayNameOf(s)) }, onClick = { onPick(s) }) }
        }
    }
}

/** 辩论进度: 标的、双方与当前阶段。 */
@Composable
internal fun DebateHeader(state: DebateRunState) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (state.phase != "done" && state.phase != "error") PulseDot(8.dp, Color(0xFFFF4D4F))
        Column(modifier = Modifier.weight(1f)) {
            Text("${state.companyName}(${state.ticker})", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            if (state.bull != null && state.bear != null) {
                Text("${state.bull.name} vs ${state.bear.name} · ${state.rounds} 轮",
                    style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Text(
            when (state.phase) {
                "connect" -> "连线中…"
                "judging" -> "裁判评议中"
                "done" -> "✅ 辩论结束"
                "error" -> "辩论中断"
                else -> "第 ${state.current?.round ?: state.transcript.lastOrNull()?.round ?: 1}/${state.rounds} 轮"
            },
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** 一段发言: 多方靠左、空方靠右, 带学派名与轮次; 说话中带呼吸点。 */
@Composable
internal fun DebateBubble(t: DebateTurn) {
    val bull = t.side == "bull"
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = if (bull) Alignment.CenterStart else Alignment.CenterEnd) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.85f),
            shape = RoundedCornerShape(12.dp),
            color = (if (bull) Color(0xFFDC2626) else Color(0xFF16A34A)).copy(alpha = 0.08f),
        ) {
            Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${sideLabel(t.side)} · ${personaDisplayNameOf(t.personaId)}", color = Color(personaColorOf(t.personaId)),
                        style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
                    Text("第 ${t.round} 轮", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    if (t.streaming) PulseDot(6.dp, Color(personaColorOf(t.personaId)))
                }
                Text(t.text, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** 裁判判词: 胜方与信心, 以及判词正文。 */
@Composable
internal fun JudgeSummaryCard(text: String, winner: String, confidence: Double, streaming: Boolean) {
    ShowcaseCard {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("胜方: " + sideLabel(winner), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                color = if (winner == "bull") Color(0xFFDC2626) else if (winner == "bear") Color(0xFF16A34A) else Color(0xFF64748B))
            Text("信心 ${(confidence * 100).toInt()}%", style = MaterialTheme.typography.labelMedium)
            AiBadge("AI", Modifier, false, streaming)
        }
        if (text.isNotEmpty()) Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** 一条论点: 哪方哪轮、论点与裁判的判定(成立 / 被驳倒 / 存疑)。 */
@Composable
internal fun JudgePointRow(p: DebatePoint) {
    val (statusLabel, statusColor) = when (p.status) {
        "upheld" -> "成立" to Color(0xFF16A34A)
        "rebutted" -> "被驳倒" to Color(0xFFDC2626)
        else -> "存疑" to Color(0xFFA16207)
    }
    ShowcaseCard {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("${sideLabel(p.side)} · 第 ${p.round} 轮", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Surface(shape = RoundedCornerShape(10.dp), color = statusColor.copy(alpha = 0.12f)) { JudgePointStatusLabel(statusLabel, statusColor) }
        }
        Text(p.claim, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
        if (p.note.isNotEmpty()) Text(p.note, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** 裁判建议下一步补充的证据, 逐条列出。 */
@Composable
internal fun NextEvidenceCard(list: List<String>) {
    ShowcaseCard {
        list.forEachIndexed { i, s -> Text("${i + 1}. $s", style = MaterialTheme.typography.bodySmall) }
    }
}
