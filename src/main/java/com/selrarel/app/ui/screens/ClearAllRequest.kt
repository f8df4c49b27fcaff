/*
 * Click handler that sets confirmClearAll to true; nothing is deleted here.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearAllRequest(
    private val confirmClearAll: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClearAll.value = true
    }
}
