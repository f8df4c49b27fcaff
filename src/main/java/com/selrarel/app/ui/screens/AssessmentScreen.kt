/*
 * Runs the investment-style questionnaire and shows the AI-synthesized result. On first
 * composition the screen runs the question-loading handler, and each choice goes into an answer
 * map keyed by question id. The bottom button or the top skip action then submits through handlers
 * built from the same state holders. runSubmit switches the submitting and dialog flags on before
 * the API call and off afterwards, and both buttons are disabled while it runs. A non-null result
 * replaces the question list with the result view. That view's save, assistant and retake handlers
 * are built from the result, preferences, navigation and answer state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.AssessmentQuestion
import com.selrarel.app.data.model.AssessmentResult
import com.selrarel.app.data.model.AssessmentSubmitRequest
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.ui.components.AiBadge
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.PulseDot
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.components.TechGradients
import com.selrarel.app.ui.components.personaDisplayNameOf
import com.selrarel.app.ui.error.friendlyError

/**
 * Accent color shared by question numbers, selected option borders and fills, result weight bars
 * and the synthesizing dialog's pulse dot.
 */
private val ACCENT = Color(0xFF06B6D4)

/**
 * 投资风格测评:逐题作答,交给 AI 合成投资人格(各学派权重、主导 / 辅助学派、解读)。
 * 结果页可保存主导学派后返回、保存后去问 AI 助手,或重新测评。
 */
@Composable
fun AssessmentScreen(nav: NavController) {
    val ctx = LocalContext.current
    // Preferences are looked up once per context and handed to the result view's save and
    // assistant handlers.
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    val scope = rememberCoroutineScope()
    val questions = remember { mutableStateOf<List<AssessmentQuestion>>(emptyList()) }
    // Keyed by question id, so it holds at most one choice per question; its size is the answered
    // count used for progress and the submit label.
    val answers = remember { mutableStateMapOf<String, String>() }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val submitting = remember { mutableStateOf(false) }
    // Controls the synthesizing dialog; runSubmit turns it on together with submitting and off in
    // its finally block.
    val synthesizingShown = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<AssessmentResult?>(null) }
    // Share of questions answered, recomputed only when the list or the answer count changes; with
    // 3 of 12 answered it is 0.25. The empty-list check returns 0 instead of dividing by zero.
    val progress = remember {
        derivedStateOf { if (questions.value.isEmpty()) 0f else answers.size.toFloat() / questions.value.size }
    }
    val listState = rememberLazyListState()

    // Keyed on Unit, so the load runs once per entry into the screen; the error block's retry
    // builds the same loader from the same holders.
    LaunchedEffect(Unit) { AssessmentLoadQuestionsLambda(scope, loading, error, questions)() }

    // Read once per composition so the top bar, bottom bar and body all branch on the same result
    // value.
    val r = result.value
    Scaffold(
        topBar = {
            SelrarelTopBar(
                title = "投资风格测评",
                onBack = AssessmentNavigateUpLambda(nav),
                actions = {
                    if (r == null) {
                        // Skip is offered only before a result exists; its handler is built
                        // without the answer map and, like the submit button, is disabled while
                        // submitting is true.
                        TextButton(
                            onClick = SubmitAction(scope, submitting, synthesizingShown, result, error),
                            enabled = !submitting.value,
                        ) { Text("跳过") }
                    }
                },
            )
        },
        bottomBar = {
            if (r == null && questions.value.isNotEmpty()) {
                // The bottom bar exists only while questions are listed, so a submit error shows
                // above the button here, while a failed first load, with the list still empty,
                // shows in the body's error block instead.
                Surface(tonalElevation = 3.dp) {
                    Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp)) {
                        error.value?.let {
                            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                            Spacer(Modifier.height(6.dp))
                        }
                        // 必答题(skipable = false)都答完才能提交。
                        Button(
                            onClick = SubmitAnswersAction(scope, answers, submitting, synthesizingShown, result, error),
                            enabled = !submitting.value && questions.value.all { it.skipable || it.id in answers },
                            modifier = Modifier.fillMaxWidth().height(50.dp),
                            shape = RoundedCornerShape(14.dp),
                        ) { SubmitBarLabel(submitting.value, answers.size, questions.value.size) }
                    }
                }
            }
        },
    ) { inner ->
        Box(Modifier.fillMaxSize().padding(inner)) {
            // Branch order matters: a result wins over everything, the skeleton appears only while
            // nothing has loaded, and once questions exist a later error no longer hides the list.
            when {
                r != null -> AssessmentResultView(
                    r,
                    onSave = AssessmentSaveAndExitLambda(scope, r, prefs, nav),
                    onAssistant = AssessmentNavigateToAssistantLambda(scope, r, prefs, nav),
                    onRetake = AssessmentClearAnswersLambda(answers, result),
                )
                questions.value.isEmpty() && loading.value -> SkeletonList(6)
                // Reached only when no questions loaded and an error is set; with no questions, no
                // loading and no error, the else branch draws the list anyway.
                questions.value.isEmpty() && error.value != null ->
                    ErrorBlock(error.value!!, onRetry = AssessmentLoadQuestionsLambda(scope, loading, error, questions))
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = AssessmentListContent(answers, questions, progress, scope, listState),
                )
            }
        }
    }

    // Dismissing the dialog only hides it; the request keeps running and runSubmit's finally block
    // clears the flag again.
    if (synthesizingShown.value) {
        AlertDialog(
            onDismissRequest = { synthesizingShown.value = false },
            confirmButton = {},
            icon = { PulseDot(size = 10.dp, color = ACCENT) },
            title = { Text("AI 正在合成投资人格") },
            text = { Text("按你的作答给各学派打分,算出主导与辅助学派…") },
        )
    }
}

/** 提交作答(空表即跳过),结果或错误写回状态。 */
internal suspend fun runSubmit(
    submitting: MutableState<Boolean>,
    synthesizingShown: MutableState<Boolean>,
    result: MutableState<AssessmentResult?>,
    error: MutableState<String?>,
    answers: Map<String, String>,
) {
    // Both flags go on and any old error is cleared before the call, so a retry never shows a
    // stale message while it runs.
    submitting.value = true; synthesizingShown.value = true; error.value = null
    try {
        // An empty answer map is sent unchanged for skip; a response sets result, which switches
        // the screen to the result view on the next recomposition.
        result.value = ApiClient.api.assessmentSubmit(AssessmentSubmitRequest(answers))
    } catch (e: Exception) {
        // A failure becomes a readable message in error, shown in the bottom bar, and result keeps
        // its previous value.
        error.value = e.friendlyError()
    } finally {
        // Runs after success and failure alike, so the buttons re-enable and the dialog closes in
        // both cases.
        submitting.value = false; synthesizingShown.value = false
    }
}

/** 顶部:AI 投顾 + 作答进度。 */
@Composable
internal fun AdvisorHero(answered: Int, total: Int, progress: Float) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(TechGradients.heroDim).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("🧭", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text("你是哪一派投资人?", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text("AI 投顾按你的作答合成投资人格", color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall)
            }
            Box(Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.15f))) {
                // The badge text is built from the answered and total counts the caller passes in.
                AdvisorHeroTextLambda(answered, total)()
            }
        }
        // The bar uses the derived share computed in AssessmentScreen, passed here as a plain
        // float.
        LinearProgressIndicator(
            progress = AdvisorHeroProgressLambda(progress),
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = Color(0xFF22D3EE),
            trackColor = Color.White.copy(alpha = 0.2f),
        )
    }
}

/** 答题说明。 */
@Composable
internal fun ClipboardBlurb() {
    Text(
        "📋 没有标准答案,选最像你平时做法的一项。答完由 AI 合成你的投资人格:主导学派 + 辅助学派,研报排序和 AI 助手都会按它来。",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}

/** 一道题:题号 + 题干 + 单选项。 */
@Composable
internal fun QuestionCard(index: Int, q: AssessmentQuestion, selected: String?, onSelect: (String) -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Q$index", color = ACCENT, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
                Spacer(Modifier.width(8.dp))
                Text(q.prompt, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                if (q.skipable) {
                    Text("可跳过", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // An option is highlighted when its key equals selected; a null selected, for an
            // unanswered question, highlights none.
            q.options.forEach { o ->
                val on = o.key == selected
                val shape = RoundedCornerShape(10.dp)
                Row(
                    Modifier.fillMaxWidth().clip(shape)
                        .border(1.dp, if (on) ACCENT else MaterialTheme.colorScheme.outlineVariant, shape)
                        .background(if (on) ACCENT.copy(alpha = 0.1f) else Color.Transparent)
                        .selectable(selected = on, onClick = { onSelect(o.key) })
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null, so the radio only draws the state and the row's selectable
                    // handles every tap, leaving one click target per option.
                    RadioButton(selected = on, onClick = null, modifier = Modifier.padding(8.dp))
                    Text(o.label, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/** 列表末尾的小字。 */
@Composable
internal fun AssessmentFooter() {
    Text(
        "测评结果用于个性化研报,随时可以在「我的」里复测。",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
    )
}

/**
 * Formats a 0–1 weight as a whole percent, e.g. 0.634 becomes "63%".
 */
private fun pct(w: Double) = "%.0f%%".format(w * 100)

/** 结果页:投资人格、学派权重、解读与下一步,以及保存 / 问助手 / 重测。 */
@Composable
private fun AssessmentResultView(r: AssessmentResult, onSave: () -> Unit, onAssistant: () -> Unit, onRetake: () -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(TechGradients.heroDim).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            AiBadge("AI 合成")
            if (r.narrative.label.isNotBlank()) {
                Text(r.narrative.label, color = Color.White.copy(alpha = 0.75f), style = MaterialTheme.typography.labelLarge)
            }
            Text(r.narrative.name, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            // For a skipped result the primary and secondary line is left out, and the footer
            // below shows the skipped note instead of the answered count.
            if (!r.skipped) {
                Text(
                    "主导 ${schoolDisplayName(r.primarySchool)} ${pct(r.primarySchoolWeight)} · 辅助 ${schoolDisplayName(r.secondarySchool)} ${pct(r.secondarySchoolWeight)}",
                    color = Color.White,
                )
            }
            Text(
                if (r.skipped) "已跳过测评" else "基于 ${r.answered} 道题的作答",
                color = Color.White.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        if (r.weights.isNotEmpty()) {
            Text("学派权重", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            // Weights are listed from largest to smallest; each bar uses the weight directly as
            // progress, so values are read as 0–1, as pct also assumes.
            r.weights.entries.sortedByDescending { it.value }.forEach { (school, w) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(schoolDisplayName(school), modifier = Modifier.width(48.dp), style = MaterialTheme.typography.bodySmall)
                    LinearProgressIndicator(
                        progress = { w.toFloat() },
                        modifier = Modifier.weight(1f).height(8.dp).clip(RoundedCornerShape(4.dp)),
                        color = ACCENT,
                    )
                    // A raw score is appended only for schools present in rawScores, e.g. a weight
                    // of 0.4 with a score of 12 reads "40% · 12 分".
                    Text(
                        pct(w) + (r.rawScores[school]?.let { " · $it 分" } ?: ""),
                        modifier = Modifier.width(80.dp),
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.labelSmall,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
        }
        if (r.narrative.summary.isNotBlank()) Text(r.narrative.summary, style = MaterialTheme.typography.bodyMedium)
        if (r.narrative.nextSteps.isNotBlank()) {
            Text("下一步", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Text(r.narrative.nextSteps, style = MaterialTheme.typography.bodyMedium)
        }
        // The save and assistant handlers both receive the result and prefs; for a skipped result
        // only the button wording changes here.
        Button(onClick = onSave, modifier = Modifier.fillMaxWidth()) { Text(if (r.skipped) "返回" else "保存并返回") }
        OutlinedButton(onClick = onAssistant, modifier = Modifier.fillMaxWidth()) {
            Text(if (r.skipped) "去问 AI 助手" else "保存并和${personaDisplayNameOf(r.primarySchool)}聊聊")
        }
        // Retake's handler is built from the answer map and the result holder; by the branch order
        // above, a null result brings the question list back.
        TextButton(onClick = onRetake, modifier = Modifier.fillMaxWidth()) { Text("重新测评") }
    }
}
