/*
 * Holds an immutable snapshot of a showcase run; with every field defaulted, a bare instance
 * starts in phase "init" with empty collections and no error.
 */
package com.selrarel.app.data.model

/**
 * As a data class, copy() can replace single fields and keep the rest.
 */
data class ShowcaseRunState(
    val phase: String = "init",
    val rid: Int = 0,
    val ticker: String = "",
    val companyName: String = "",
    val personas: List<ShowcasePersonaMeta> = emptyList(),
    val dataFields: List<ShowcaseDataField> = emptyList(),
    val personaState: Map<String, ShowcasePersonaStreamState> = emptyMap(),
    val votes: List<ShowcaseVote> = emptyList(),
    val resolutionText: String = "",
    val error: String? = null
)
