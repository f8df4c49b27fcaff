/*
 * Builds the portfolio screen as one lazy scrolling list from state holders passed in by the
 * caller. Items are added in a fixed order: a hero header, then a review card and assistant entry
 * that appear only when there are holdings, a history chart, the holdings rows or an empty state,
 * and finally an error line. The function reads each state's value while composing, so any change
 * to those values recomposes the list. The MutableState holders themselves are handed down to the
 * review sections so those children can write the review buffer, job and flags back into the same
 * shared state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.PortfolioHistoryPoint
import com.selrarel.app.data.model.PortfolioItem
import com.selrarel.app.data.model.PortfolioResponse
import com.selrarel.app.data.model.StockSnapshotResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Composable
internal fun BoxScope.PortfolioScreenContent(
    portfolioState: MutableState<PortfolioResponse?>,
    reviewBuf: MutableState<String>,
    reviewStreaming: MutableState<Boolean>,
    reviewError: MutableState<String?>,
    holdingsFingerprint: String,
    snapshotMap: SnapshotStateMap<String, StockSnapshotResponse>,
    coroutineScope: CoroutineScope,
    reviewJob: MutableState<Job?>,
    reviewDone: MutableState<Boolean>,
    primarySchool: State<String>,
    reviewedFingerprint: MutableState<String?>,
    reviewStale: Boolean,
    onOpenAssistant: () -> Unit,
    history: MutableState<List<PortfolioHistoryPoint>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    editing: MutableState<PortfolioItem?>,
    showAdd: MutableState<Boolean>,
    onOpenStock: (String) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // A null portfolio counts as an empty list, so the review, assistant and holdings items
        // are all skipped until data arrives.
        val items = portfolioState.value?.items ?: emptyList()
        item { PortfolioHeroItem(portfolioState) }
        if (items.isNotEmpty()) {
            // The branch is chosen by review progress: a blank buffer, no streaming and no error
            // show PendingReviewSection, while any text, an active stream or an error switches to
            // ReviewSection.
            if (reviewBuf.value.isNotBlank() || reviewStreaming.value || reviewError.value != null) {
                item {
                    ReviewSection(
                        stale = reviewStale,
                        persona = primarySchool.value,
                        buffer = reviewBuf.value,
                        streaming = reviewStreaming.value,
                        error = reviewError.value,
                        holdingsFingerprint = holdingsFingerprint,
                        snapshotMap = snapshotMap,
                        scope = coroutineScope,
                        job = reviewJob,
                        buffered = reviewBuf,
                        reviewErrorState = reviewError,
                        reviewStreamingState = reviewStreaming,
                        portfolioState = portfolioState,
                        reviewJobState = reviewJob,
                        reviewDoneState = reviewDone,
                        primarySchoolState = primarySchool,
                        reviewedFingerprintState = reviewedFingerprint,
                    )
                }
            } else {
                item {
                    PendingReviewSection(
                        persona = primarySchool.value,
                        buffer = reviewBuf.value,
                        streaming = reviewStreaming.value,
                        error = reviewError.value,
                        holdingsFingerprint = holdingsFingerprint,
                        snapshotMap = snapshotMap,
                        scope = coroutineScope,
                        portfolioState = portfolioState,
                        reviewJob = reviewJob,
                        reviewBuf = reviewBuf,
                        reviewError = reviewError,
                        reviewStreaming = reviewStreaming,
                        reviewDone = reviewDone,
                        primarySchool = primarySchool,
                        reviewedFingerprint = reviewedFingerprint,
                    )
                }
            }
            // The assistant entry needs both at least one holding and a non-blank primarySchool
            // value.
            if (primarySchool.value.isNotBlank()) {
                item { AssistantEntry(onOpenAssistant = onOpenAssistant, primarySchool = primarySchool) }
            }
        }
        // The chart needs at least two points; with zero or one point it is omitted, whether or
        // not there are holdings.
        if (history.value.size >= 2) {
            item { HistoryChart(points = history.value) }
        }
        // The empty state appears only when the list is empty, loading has finished and there is
        // no error. An empty list while loading or after an error takes the else branch with zero
        // rows, so nothing is drawn there.
        if (items.isEmpty() && !loading.value && error.value == null) {
            item { EmptyHoldings(editing = editing, showAdd = showAdd) }
        } else {
            // LazyColumn requires unique keys, so PortfolioTickerSelector must differ for every holding
            // in the list.
            items(items.size, key = { PortfolioTickerSelector(items[it]) }, contentType = { null }) { idx ->
                val item = items[idx]
                // A ticker with no entry in snapshotMap yields null for snap.
                HoldingRow(
                    item = item,
                    snap = snapshotMap[item.ticker],
                    onClick = { onOpenStock(item.ticker) },
                    onEdit = { editing.value = item; showAdd.value = true },
                )
                // Every row, including the last, is followed by a divider.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
        }
        // The error is copied to a local so the non-null check and the text inside the item read
        // the same value. The error line is added after the holdings, so it shows even when rows
        // are present.
        val err = error.value
        if (err != null) {
            item {
                Text(
                    text = "加载失败: $err",
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
