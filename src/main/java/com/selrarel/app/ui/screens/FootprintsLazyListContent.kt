/*
 * Builds the scrolling content of the footprints list as a function object over LazyListScope, so
 * an instance can serve as a LazyColumn content lambda. Each call reads the query and stance
 * filter states and picks one of two views: browse, with KPIs, an optional top viewed block and
 * stance chips, or search, with a results summary. Both views then list the groups, each as one
 * header item followed by one item per entry. All mutable input arrives through the two
 * MutableState holders.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.model.HistoryItem
import com.selrarel.app.data.model.HistoryResponse

/**
 * LazyColumn content of [FootprintsScreen]: search header, summary or search results,
 * stance chips, and the history items grouped under their labels.
 */
internal class FootprintsLazyListContent(
    private val response: HistoryResponse,
    private val groups: List<Pair<String, List<HistoryItem>>>,
    private val query: MutableState<String>,
    private val navController: NavController,
    private val stanceFilter: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
        // A query of only whitespace counts as not searching, so the browse view stays.
        val searching = query.value.isNotBlank()
        item { SearchFieldItem(query)(this) }
        if (!searching) {
            item { ResultsKpisItem(response)(this) }
            if (response.topViewed.isNotEmpty()) {
                item { TopViewedItem(response, navController)(this) }
            }
        } else {
            item { ResultsSummaryItem(response, query)(this) }
        }
        if (!searching) {
            item {
                StanceChips(
                    stanceFilter.value,
                    remember { StanceFilterChangeHandler(stanceFilter) },
                    mapOf(
                        "all" to response.kpi.total,
                        "pos" to response.kpi.stancePos,
                        "neu" to response.kpi.stanceNeu,
                        "cau" to response.kpi.stanceCau,
                    ),
                )
            }
        }
        for ((label, list) in groups) {
            // This header item has no key, so the list tracks it by position.
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        label,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.width(8.dp))
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        // The badge shows the group's entry count, e.g. "3" for a group of three
                        // items.
                        Text(
                            list.size.toString(), style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp)
                        )
                    }
                }
            }
            items(
                count = list.size,
                key = { idx -> idAsString(list[idx]) + list[idx].ticker },
                contentType = { null },
            ) { idx ->
                HistoryCard(list[idx], navController)
            }
        }
    }
}
