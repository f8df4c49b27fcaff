/*
 * Replaces the input text with head and body joined by one space; head "a" and body "b" give "a
 * b".
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AssistantScreenQuoteSendLambda(
    private val head: String,
    private val body: String,
    private val inputTextState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setInputText(inputTextState, "$head $body")
    }
}
