package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.MacroRiskOutlook

/** 后续趋势解读卡 */
internal fun MacroRiskOutlookItem(
    outlook: MacroRiskOutlook,
): @Composable LazyItemScope.() -> Unit = {
    MacroRiskOutlookCard(outlook)
}
