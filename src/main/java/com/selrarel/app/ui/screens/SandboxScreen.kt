package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.SandboxScenarioMeta
import com.selrarel.app.data.model.SandboxScenarioResult
import com.selrarel.app.data.model.SandboxSim
import com.selrarel.app.data.model.SandboxSimulateRequest
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/** 情景沙盘: 预设宏观剧本一键推演(综合分 + 指标变化 + 叙事), 或自定义滑杆微调后推演。 */
@Composable
fun SandboxScreen(navController: NavController) {
    val loadingListState = remember { mutableStateOf(true) }
    val listErrorState = remember { mutableStateOf<String?>(null) }
    val scenariosState = remember { mutableStateOf<List<SandboxScenarioMeta>>(emptyList()) }
    val pickedKeyState = remember { mutableStateOf<String?>(null) }
    val runningState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val resultState = remember { mutableStateOf<SandboxScenarioResult?>(null) }
    val customOpenState = remember { mutableStateOf(false) }
    val sliderValuesState = remember { mutableStateOf<Map<String, Float>>(emptyMap()) }
    val customRunningState = remember { mutableStateOf(false) }
    // "" 表示没有错误
    val customErrorState = remember { mutableStateOf("") }
    val customResultState = remember { mutableStateOf<SandboxSim?>(null) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        try {
            scenariosState.value = ApiClient.api.sandboxScenarios().scenarios
        } catch (e: Exception) {
            listErrorState.value = friendlyError(e)
        } finally {
            loadingListState.value = false
        }
    }

    Scaffold(
        topBar = { SelrarelTopBar(title = "🎛 情景沙盘", onBack = SandboxScreenNavigateUpAction(navController), subtitle = "宏观剧本推演 · 综合分 + AI 叙事") },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = SandboxScreenLazyContent(
                loadingListState, listErrorState, scenariosState, pickedKeyState, runningState, scope, errorState,
                resultState, customOpenState, sliderValuesState, customRunningState, customErrorState, customResultState,
            ),
        )
    }
}

/** The screen's fixed items: intro, list loading, running, narrative title. */
internal object SandboxFixedItems {
    val intro: @Composable LazyItemScope.() -> Unit = {
        Text(
            "选一个宏观剧本一键推演, 或展开自定义微调, 拖动指标看综合分怎么变。",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    val listLoading: @Composable LazyItemScope.() -> Unit = { SkeletonList(count = 4) }
    val runningIndicator: @Composable LazyItemScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
            Text("情景推演中…", style = MaterialTheme.typography.bodySmall)
        }
    }
    val narrativeTitle: @Composable LazyItemScope.() -> Unit = {
        Text("🧠 AI 叙事", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun LazyItemScope.SandboxScreenListErrorContent(listErrorState: MutableState<String?>) =
    SandboxScreenErrorItem(listErrorState)(this)

@Composable
internal fun LazyItemScope.SandboxScreenScenariosContent(
    scenariosState: MutableState<List<SandboxScenarioMeta>>,
    pickedKeyState: MutableState<String?>,
    runningState: MutableState<Boolean>,
    scope: CoroutineScope,
    errorState: MutableState<String?>,
    resultState: MutableState<SandboxScenarioResult?>,
) = SandboxScreenScenarioGridItem(scenariosState, pickedKeyState, runningState, scope, errorState, resultState)(this)

@Composable
internal fun LazyItemScope.SandboxScreenErrorContent(errorState: MutableState<String?>) =
    with(SandboxErrorSurface(errorState)) { invoke() }

@Composable
internal fun LazyItemScope.SandboxScreenCustomContent(
    customOpenState: MutableState<Boolean>,
    sliderValuesState: MutableState<Map<String, Float>>,
    customRunningState: MutableState<Boolean>,
    customErrorState: MutableState<String>,
    customResultState: MutableState<SandboxSim?>,
    scope: CoroutineScope,
) = with(SandboxCustomSlidersContent(scope, customOpenState, sliderValuesState, customRunningState, customErrorState, customResultState)) { invoke() }

@Composable
internal fun LazyItemScope.SandboxScreenResultHeaderContent(result: SandboxScenarioResult) =
    with(SandboxCompositeItem(result)) { invoke() }

/** 预设剧本两列网格; 推演中不可再点, 当前剧本描边高亮。 */
@Composable
internal fun ScenariosGrid(
    scenarios: List<SandboxScenarioMeta>,
    current: String?,
    running: Boolean,
    onRun: (SandboxScenarioMeta) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (row in scenarios.chunked(2)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (meta in row) {
                    val picked = meta.key == current
                    Surface(
                        modifier = Modifier.weight(1f).clickable(enabled = !running, onClick = ScenarioPickAction(onRun, meta)),
                        shape = RoundedCornerShape(10.dp),
                        color = if (picked) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
                        border = BorderStroke(1.dp, if (picked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant),
                    ) {
                        ScenarioMetaContent(meta)()
                    }
                }
                // 奇数个时补位, 让最后一格仍占半宽
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/** 跑一个预设剧本: 记下所选, 清掉上次的错误和结果。 */
internal fun runScenario(
    scope: CoroutineScope,
    pickedKey: MutableState<String?>,
    running: MutableState<Boolean>,
    error: MutableState<String?>,
    result: MutableState<SandboxScenarioResult?>,
    meta: SandboxScenarioMeta,
) {
    pickedKey.value = meta.key
    running.value = true
    error.value = null
    result.value = null
    scope.launch {
        try {
            result.value = ApiClient.api.sandboxScenarioRun(meta.key)
        } catch (e: Exception) {
            error.value = friendlyError(e)
        } finally {
            running.value = false
        }
    }
}

/** 滑杆为空时, 用不带覆盖的一次推演取基线值填满。 */
internal suspend fun ensureBaseline(sliderValues: MutableState<Map<String, Float>>, customError: MutableState<String>) {
    if (sliderValues.value.isNotEmpty()) return
    try {
        val sim = ApiClient.api.sandboxSimulate(SandboxSimulateRequest())
        sliderValues.value = sim.baselineValues.mapValues { it.value.toFloat() }
        customError.value = ""
    } catch (e: Exception) {
        customError.value = friendlyError(e)
    }
}

/** 以当前滑杆值为覆盖, 推演一次。 */
internal fun runCustom(
    scope: CoroutineScope,
    sliderValues: MutableState<Map<String, Float>>,
    customRunning: MutableState<Boolean>,
    customError: MutableState<String>,
    customResult: MutableState<SandboxSim?>,
) {
    customRunning.value = true
    customError.value = ""
    scope.launch {
        try {
            customResult.value = ApiClient.api.sandboxSimulate(SandboxSimulateRequest(sliderValues.value.mapValues { it.value.toDouble() }))
        } catch (e: Exception) {
            customError.value = friendlyError(e)
        } finally {
            customRunning.value = false
        }
    }
}

/** 自定义微调卡: 标题行开合; 展开后每个指标一根滑杆, 重置 / 推演, 及推演结果。 */
@Composable
internal fun CustomSlidersCard(
    open: Boolean,
    values: Map<String, Float>,
    running: Boolean,
    error: String,
    result: SandboxSim?,
    onToggle: () -> Unit,
    onSlide: (String, Float) -> Unit,
    onReset: () -> Unit,
    onRun: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = CustomSlidersToggleAction(onToggle)).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("🎚 自定义微调", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                Text(if (open) "收起" else "展开", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            }
            if (open) {
                Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                    if (values.isEmpty() && error.isBlank()) {
                        Text("加载基线…", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    for ((key, v) in values) {
                        // 区间以首次出现时的值(基线)为中心, 拖动时不跟着漂移
                        val base = remember(key) { v }
                        val span = maxOf(abs(base) * 0.2f, 2f)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(key, modifier = Modifier.weight(1f), style = MaterialTheme.typography.labelMedium)
                            Text("%.2f".format(v), style = MaterialTheme.typography.labelMedium, fontFamily = FontFamily.Monospace)
                        }
                        Slider(
                            value = v,
                            onValueChange = CustomSlidersSlideAction(onSlide, key),
                            valueRange = (base - span)..(base + span),
                            modifier = Modifier.semantics { contentDescription = key },
                        )
                    }
                    if (error.isNotBlank()) {
                        Text("⚠ $error", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 8.dp)) {
                        OutlinedButton(onClick = onReset, enabled = !running) { Text("重置") }
                        Button(onClick = onRun, enabled = !running && values.isNotEmpty()) { CustomSlidersRunLabel(running)(this) }
                    }
                }
                if (result != null) CustomSlidersResultColumn(result)()
            }
        }
    }
}

/** 涨红跌绿: 综合分高于基线为红, 低于为绿。 */
private fun tiltColorOf(score: Double, baseline: Double): Color = when {
    score > baseline -> Color(0xFFFF4D4F)
    score < baseline -> Color(0xFF52C41A)
    else -> Color(0xFF8C8C8C)
}

/** 剧本结果头: 剧本名、综合分 基线 → 情景、倾向变化与大类资产偏向。 */
@Composable
internal fun CompositeCard(result: SandboxScenarioResult) {
    val sim = result.sim
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f),
    ) {
        Column(modifier = Modifier.padding(vertical = 6.dp)) {
            Text(
                result.scenario.label.ifBlank { result.scenario.key },
                modifier = Modifier.padding(horizontal = 10.dp),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "综合分 %.2f → %.2f".format(sim.baselineScore, sim.compositeScore),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.titleMedium,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                CompositeCardTiltLabel(sim.baselineTilt, MaterialTheme.colorScheme.onSurfaceVariant)()
                Text("→", style = MaterialTheme.typography.labelMedium)
                CompositeCardTiltLabel(sim.compositeTilt, tiltColorOf(sim.compositeScore, sim.baselineScore))()
            }
            CompositeCardSummaryLabel(result)()
        }
    }
}

/** 各指标的变化: 基线 → 情景值(变化量)。 */
@Composable
internal fun DeltasCard(deltas: Map<String, Double>, baseline: Map<String, Double>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("📐 指标变化", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
            for ((key, d) in deltas) {
                val b = baseline[key] ?: 0.0
                Row {
                    Text(key, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                    Text(
                        "%.2f → %.2f(%+.2f)".format(b, b + d, d),
                        color = tiltColorOf(d, 0.0),
                        fontFamily = FontFamily.Monospace,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/** 叙事正文与来源。 */
@Composable
internal fun NarrativeCard(text: String, source: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text, style = MaterialTheme.typography.bodyMedium)
            if (source.isNotBlank()) {
                Text(
                    "来源: $source",
                    modifier = Modifier.padding(top = 6.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}
