/*
 * Copies each edited text-field value into the shared input state, replacing the old value.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

class AssistantInputChanged(private val inputText: MutableState<String>) : ((String) -> Unit) { override fun invoke(it: String) { inputText.value = it } }
