/*
 * Renders the subchapter at a given index as a MacroSubchapterCard, shaped as the item content
 * function a lazy list calls per index.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.Subchapter

private class MacroChaptersItemContent(
    private val items: List<Subchapter>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, or list indexing throws.
        MacroSubchapterCard(items[index])
    }
}
