/*
 * Lazy-list item that shows a summary label pairing the current query text with the number of hits
 * in the history response.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

import com.selrarel.app.data.model.HistoryResponse

internal class ResultsSummaryItem(
    private val response: HistoryResponse,
    private val queryState: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The query is read during composition, so the label recomposes whenever the query
        // changes. The count is always response.items.size for the response held by this item; for
        // example, 12 items gives "12 条命中".
        Text(
            "搜索「${queryState.value}」· ${response.items.size} 条命中",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}
