/*
 * Draws one lazy-list row for a subchapter as a full-width rounded surface with a faint
 * primary-tinted border. Inside it sits the subchapter card, built from that row's subchapter and
 * the stock snapshot. Rows differ only by index, since every row gets the same snapshot.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter

class ChaptersItemContent(
    private val items: List<Subchapter>,
    private val snap: StockSnapshotResponse
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val subchapter = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 1.dp,
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
            )
        ) {
            // The card object is built and invoked at once, which calls SubchapterCard with the
            // same two values.
            ChaptersSubchapterCard(
                subchapter,
                snap
            )()
        }
    }
}
