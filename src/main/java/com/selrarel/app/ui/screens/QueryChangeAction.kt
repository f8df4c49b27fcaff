/*
 * Builds (String) -> Unit callbacks for a query: the class writes the text straight into the
 * state, and the function forwards it to setResearchQuery.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class QueryChangeAction(
    private val queryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        queryState.value = text
    }
}

/** Query change callback for research search. */
internal fun queryChangeAction(
    query: androidx.compose.runtime.MutableState<String>,
): (String) -> Unit = { setResearchQuery(query, it) }
