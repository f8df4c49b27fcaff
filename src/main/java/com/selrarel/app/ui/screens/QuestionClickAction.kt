/*
 * Click callback that stores its question string in the shared asking state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class QuestionClickAction(private val q: String, private val askingQ: MutableState<String?>) : () -> Unit {
    override fun invoke() { askingQ.value = q }
}
