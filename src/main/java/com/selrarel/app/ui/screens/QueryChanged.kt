/*
 * Wraps the query MutableState as a String callback that stores each new text unchanged.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class QueryChanged(
    private val queryDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        queryDelegate.value = text
    }
}
