package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

/** Tab selection handler — updates the composable-local index. */
internal class SelectedTabSetter(private val selectedTab: MutableState<Int>) : (Int) -> Unit {
    /**
     * The index is stored as given, with no check against the tab count.
     */
    override fun invoke(index: Int) { selectedTab.value = index }
}
