/*
 * Lazy-list item that shows FootprintsKpis for the history response it was built with. It takes
 * the LazyItemScope argument only to match the item signature and never reads it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.HistoryResponse

internal class ResultsKpisItem(
    private val response: HistoryResponse,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FootprintsKpis(response)
    }
}
