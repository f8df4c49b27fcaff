/*
 * Index-based lazy-list row for the leaders list. It draws the mover at items[index] with
 * MoverRow, then a divider in outlineVariant at 30% alpha beneath it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.LeadMover

private class LeadsContentLeaderRowItem(
    private val items: List<LeadMover>,
    private val onPick: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val mover = items[index]
        // The click lambda captures this row's ticker, so each row's callback passes onPick its
        // own mover's ticker.
        MoverRow(mover, { onPick(mover.ticker) })
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
        )
    }
}
