/*
 * Stores the bound question string into the shared state whenever this callback is invoked.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

class AskQuestionAction(private val q: String, private val askingQState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        askingQState.value = q
    }
}
