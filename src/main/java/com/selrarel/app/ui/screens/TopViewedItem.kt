/*
 * Lazy-list item that renders TopViewedRow from the response's topViewed data, passing along the
 * NavController the item was built with. The item scope argument is not read.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.selrarel.app.data.model.HistoryResponse

internal class TopViewedItem(
    private val response: HistoryResponse,
    private val navController: NavController,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        TopViewedRow(response.topViewed, navController)
    }
}
