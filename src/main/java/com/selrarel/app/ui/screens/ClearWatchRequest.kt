/*
 * Click handler that sets confirmClearWatch to true; it deletes nothing itself.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearWatchRequest(
    private val confirmClearWatch: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmClearWatch.value = true
    }
}
