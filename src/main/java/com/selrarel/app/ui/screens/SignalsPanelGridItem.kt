/*
 * Wraps a list of signal lights as a lazy list item whose only content is SignalLightsBareGrid
 * over that list. The companion invoke builds the private Impl, so callers construct it like a
 * class.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.SignalLightRow

/** 信号面板的信号灯网格项 */
fun interface SignalsPanelGridItem {
    @Composable
    fun LazyItemScope.Content()

    private class Impl(private val lights: List<SignalLightRow>) : SignalsPanelGridItem {
        @Composable
        override fun LazyItemScope.Content() {
            SignalLightsBareGrid(lights)
        }
    }

    companion object {
        operator fun invoke(lights: List<SignalLightRow>): SignalsPanelGridItem = Impl(lights)
    }
}
