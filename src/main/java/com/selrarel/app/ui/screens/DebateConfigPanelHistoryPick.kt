/*
 * Click handler bound to one history entry that hands that exact entry to the supplied onPickItem
 * callback when run.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.HistoryItem

internal class DebateConfigPanelHistoryPick(
    private val onPickItem: (HistoryItem) -> Unit,
    private val item: HistoryItem
) : () -> Unit {
    override fun invoke() {
        onPickItem(item)
    }
}
