/*
 * Renders a SubchapterCard for one subchapter with the shared stock snapshot; SubchapterLazyItem
 * uses it as its Surface content.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.StockSnapshotResponse
import com.selrarel.app.data.model.Subchapter

/** Content of a subchapter card surface. */
@Composable
internal fun SubchapterCardSlot(subchapter: Subchapter, snapshot: StockSnapshotResponse) {
    SubchapterCard(subchapter, snapshot)
}
