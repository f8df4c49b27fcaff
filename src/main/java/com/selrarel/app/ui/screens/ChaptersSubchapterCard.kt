/*
 * Holds one subchapter and the stock snapshot, so that a call with no arguments draws
 * SubchapterCard for them.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter

internal class ChaptersSubchapterCard(
    private val subchapter: Subchapter,
    private val snap: StockSnapshotResponse
) {
    @Composable
    operator fun invoke() {
        SubchapterCard(subchapter, snap)
    }
}
