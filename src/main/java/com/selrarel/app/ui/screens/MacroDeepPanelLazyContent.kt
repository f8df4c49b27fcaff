/*
 * Builds the deep macro panel as a lazy list, with a header first, a footer last and, between
 * them, only the blocks whose data in the response is non-empty. Signals are sorted by light
 * before they are shown. Subchapters, when present, are laid out from the prepared themed list.
 * The coroutine scope and list state go only to the theme header, along with the first index of
 * each theme.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.app.data.model.Subchapter
import kotlinx.coroutines.CoroutineScope

internal class MacroDeepPanelLazyContent(
    private val r: MacroSignalsResponse,
    private val themes: List<String>,
    private val themedList: List<Pair<String, Subchapter?>>,
    private val themedFirstIdx: Map<String, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { MacroDeepPanelHeader(r) }
        if (r.items.isNotEmpty()) {
            listScope.item { MacroDeepPanelItemsHeader(r) }
            // sortedWith returns a new list, so r.items keeps its order. Red signals come first,
            // then yellow, then green, then any other value; ties keep their original order
            // because the sort is stable.
            val sorted = r.items.sortedWith(MacroSignalLightComparator())
            listScope.items(sorted.size, contentType = MacroDeepPanelNullContentType) { index ->
                MacroDeepPanelSortedItem(sorted, index)
            }
        }
        // A summary that is present but has a blank core conflict and no highlights adds no item.
        if (r.execSummary != null && (r.execSummary.coreConflict.isNotBlank() || r.execSummary.highlights.isNotEmpty())) {
            listScope.item { MacroDeepPanelExecSummary(r.execSummary) }
        }
        // Subchapters take precedence over plain sections, which are shown only when there are no
        // subchapters.
        if (r.subchapters.isNotEmpty()) {
            // With a single theme, no theme header is added and the rows follow directly.
            if (themes.size > 1) {
                listScope.item { MacroDeepPanelThemeHeader(themes, themedFirstIdx, r, scope, listState) }
            }
            // Each row builds a new MacroDeepPanelItemContent and calls it with this item scope
            // and the row index.
            listScope.items(themedList.size, contentType = MacroDeepPanelNullContentType) { index ->
                with(MacroDeepPanelItemContent(themedList, r)) {
                    invoke(this@items, index)
                }
            }
        } else if (r.sections.isNotEmpty()) {
            listScope.item { MacroDeepPanelSectionsHeader(r) }
            listScope.items(r.sections.size, contentType = MacroDeepPanelNullContentType) { idx -> MacroDeepPanelSectionItem(r.sections, idx) }
        }
        if (r.seriesCharts.isNotEmpty()) {
            listScope.item { MacroDeepPanelSeriesChartsHeader(r) }
            listScope.items(r.seriesCharts.size, contentType = MacroDeepPanelNullContentType) { idx -> MacroDeepPanelSeriesChartItem(r.seriesCharts, idx) }
        }
        // The outlook needs at least one scenario or risk. Its header and body are added as two
        // separate items.
        if (r.riskOutlook != null && (r.riskOutlook.scenarios.isNotEmpty() || r.riskOutlook.risks.isNotEmpty())) {
            listScope.item { MacroRiskOutlookHeader() }
            listScope.item { MacroDeepPanelRiskOutlook(r.riskOutlook) }
        }
        listScope.item { MacroDeepPanelFooter() }
    }
}
