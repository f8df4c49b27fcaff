/*
 * Click handler that dismisses the clear-all confirmation by setting its shared flag to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

private class ClearAllClick(
    private val confirmClearAll: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClearAll.value = false
    }
}
