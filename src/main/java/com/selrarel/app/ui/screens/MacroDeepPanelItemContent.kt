/*
 * Renders one row of the themed list: a theme separator when the pair has no subchapter, otherwise
 * the card for that subchapter.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.app.data.model.Subchapter

internal class MacroDeepPanelItemContent(
    private val items: List<Pair<String, Subchapter?>>,
    private val response: MacroSignalsResponse
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val (theme, subch) = items[index]
            if (subch == null) {
                // The icon comes from the first subchapter with this theme; if none matches, the
                // separator gets an empty icon.
                val icon = response.subchapters.find { sc -> sc.theme == theme }?.icon ?: ""
                MacroThemeSeparator(theme, icon)
            } else {
                MacroSubchapterCard(subch)
            }
        }
    }
}
