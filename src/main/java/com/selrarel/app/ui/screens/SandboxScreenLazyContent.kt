/*
 * Builds the sandbox screen's lazy list by adding items to a LazyListScope in a fixed
 * top-to-bottom order. The order is intro, then one of loading, list error or scenario list, then
 * an optional running indicator and error card, the custom tuning section, and finally the result
 * items. Every piece of state comes in as a MutableState holder and is shared with the child
 * composables. Reading each holder's value while building the list makes the set of items depend
 * on those holders at that moment.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.SandboxScenarioMeta
import com.selrarel.app.data.model.SandboxScenarioResult
import com.selrarel.app.data.model.SandboxSim
import kotlinx.coroutines.CoroutineScope

// 主 LazyColumn 内容：各 item 按顺序插入
internal class SandboxScreenLazyContent(
    private val loadingListState: MutableState<Boolean>,
    private val listErrorState: MutableState<String?>,
    private val scenariosState: MutableState<List<SandboxScenarioMeta>>,
    private val pickedKeyState: MutableState<String?>,
    private val runningState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val resultState: MutableState<SandboxScenarioResult?>,
    private val customOpenState: MutableState<Boolean>,
    private val sliderValuesState: MutableState<Map<String, Float>>,
    private val customRunningState: MutableState<Boolean>,
    private val customErrorState: MutableState<String>,
    private val customResultState: MutableState<SandboxSim?>,
) : Function1<LazyListScope, Unit> {
    /**
     * The order of the item calls below is the display order, so moving a block moves its card on
     * screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = SandboxFixedItems.intro)

        // 加载态 / 错误 / 正常三选一
        when {
            // Loading wins over an error, so if loadingListState is true and listErrorState is
            // non-null, only the loading item is added and the error waits.
            loadingListState.value -> lazyColumn.item(
                content = SandboxFixedItems.listLoading
            )
            listErrorState.value != null -> lazyColumn.item {
                SandboxScreenListErrorContent(listErrorState = listErrorState)
            }
            else -> lazyColumn.item {
                // The running, error and result holders passed here are the same ones this method
                // reads further down, so the scenario list and the items below share one set of
                // state.
                SandboxScreenScenariosContent(
                    scenariosState = scenariosState,
                    pickedKeyState = pickedKeyState,
                    runningState = runningState,
                    scope = scope,
                    errorState = errorState,
                    resultState = resultState,
                )
            }
        }

        // 推演中
        if (runningState.value) {
            // This check is separate from the list branch above, so the indicator can sit under
            // the loading item, the list error or the scenario list.
            lazyColumn.item(content = SandboxFixedItems.runningIndicator)
        }

        // 错误卡
        if (errorState.value != null) {
            // This card follows errorState, not listErrorState, so a list-load error and this
            // error can each show on their own.
            lazyColumn.item {
                SandboxScreenErrorContent(errorState = errorState)
            }
        }

        // 自定义微调区
        lazyColumn.item {
            // Added on every invocation whatever the loading, error or result state, so the tuning
            // section is always in the list.
            SandboxScreenCustomContent(
                customOpenState = customOpenState,
                sliderValuesState = sliderValuesState,
                customRunningState = customRunningState,
                customErrorState = customErrorState,
                customResultState = customResultState,
                scope = scope,
            )
        }

        // 结果渲染：头部、变化量卡片；叙述非空时再追加标题与叙述卡
        resultState.value?.let { result ->
            lazyColumn.item {
                // Result items exist only while resultState is non-null, and all of them use the
                // one result captured by let.
                SandboxScreenResultHeaderContent(result = result)
            }
            lazyColumn.item {
                DeltasCard(deltas = result.sim.deltas, baseline = result.sim.baselineValues)
            }
            // Blank means empty or whitespace only, and it drops both the title and the card so no
            // lone heading is left.
            if (result.narrative.isNotBlank()) {
                lazyColumn.item(content = SandboxFixedItems.narrativeTitle)
                lazyColumn.item {
                    NarrativeCard(text = result.narrative, source = result.source)
                }
            }
        }
    }
}
