package com.selrarel.app.ui.screens

/** Query change callback for research search. */
@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
internal fun queryChangeAction(
    query: androidx.compose.runtime.MutableState<String>,
): (String) -> Unit = { setResearchQuery(query, it) }
