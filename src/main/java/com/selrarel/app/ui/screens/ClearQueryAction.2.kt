package com.selrarel.app.ui.screens

/** Query clear action. */
@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
internal fun clearQueryAction(
    query: androidx.compose.runtime.MutableState<String>,
): () -> Unit = {
    setResearchQuery(query, "")
}
