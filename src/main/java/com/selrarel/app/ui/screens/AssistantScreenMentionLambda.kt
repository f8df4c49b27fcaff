/*
 * Replaces the whole input text with "@", the name and a trailing space, so any typed text is
 * lost.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AssistantScreenMentionLambda(
    private val inputTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        setInputText(inputTextState, "@$name ")
    }
}
