/*
 * Stores edited text in the query state, cut to its first 30 characters; shorter text is kept
 * whole.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class QueryChangeHandler(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        queryState.value = text.take(30)
    }
}
