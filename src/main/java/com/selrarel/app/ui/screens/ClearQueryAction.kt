/*
 * Clears the query string by setting it to empty, either through the reusable ClearQueryAction
 * object or through a clearQueryAction lambda that passes an empty string to setResearchQuery.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearQueryAction(
    private val queryState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        queryState.value = ""
    }
}

/** Query clear action. */
internal fun clearQueryAction(
    query: androidx.compose.runtime.MutableState<String>,
): () -> Unit = {
    setResearchQuery(query, "")
}
