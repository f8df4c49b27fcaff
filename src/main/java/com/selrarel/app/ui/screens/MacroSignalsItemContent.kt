/*
 * Draws the lazy-list item at an index as a SignalCard for that MacroSignal.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.MacroSignal

internal class MacroSignalsItemContent(
    private val items: List<MacroSignal>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        SignalCard(items[index])
    }
}
