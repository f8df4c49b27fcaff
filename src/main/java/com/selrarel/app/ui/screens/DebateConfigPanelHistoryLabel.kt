/*
 * Composable label for one history entry that shows its ticker and company name in a single Text,
 * joined by a spaced middle dot.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.HistoryItem

internal class DebateConfigPanelHistoryLabel(private val item: HistoryItem) {
    @Composable
    operator fun invoke() {
        Text(item.ticker + " · " + item.companyName)
    }
}
