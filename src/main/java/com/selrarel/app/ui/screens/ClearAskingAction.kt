/*
 * A no-argument callback that, when invoked, sets askingQ back to null.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearAskingAction(
    private val askingQ: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        askingQ.value = null
    }
}
