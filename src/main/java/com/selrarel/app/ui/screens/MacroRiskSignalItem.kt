package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.MacroSignal

/** 信号列表 */
internal fun MacroRiskSignalItem(
    items: List<MacroSignal>,
): @Composable LazyItemScope.(Int) -> Unit = {
    SignalCard(items[it])
}
