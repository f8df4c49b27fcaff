/*
 * Resets the shared selection state when invoked: the ticker and display name become empty strings
 * and the live price becomes 0.0.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearSelectionAction(
    private val ticker: MutableState<String>,
    private val displayName: MutableState<String>,
    private val livePrice: MutableState<Double?>,
) : () -> Unit {

    override fun invoke() {
        ticker.value = ""
        displayName.value = ""
        livePrice.value = 0.0
    }
}
