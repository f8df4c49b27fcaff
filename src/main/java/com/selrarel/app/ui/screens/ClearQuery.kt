/*
 * A no-argument callback that sets the shared query MutableState to an empty string.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearQuery(
    private val queryDelegate: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        queryDelegate.value = ""
    }
}
