/*
 * Renders one small label for a watchlist item: company name, a middle dot, then ticker. A blank
 * name falls back to the ticker, giving "X · X".
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.WatchlistItem

internal class WatchlistItemLabel(
    private val item: WatchlistItem,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "${item.companyName.ifBlank { item.ticker }} · ${item.ticker}",
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
