/*
 * Immutable snapshot of a run, pairing the persona list with a string-keyed map of their
 * individual states.
 */
package com.selrarel.app.data.model

/**
 * Defaults describe a fresh run: phase "init", nothing loaded and no error.
 */
data class TimemachineRunState(
    val phase: String = "init",
    val scenario: TimemachineScenarioMeta? = null,
    val card: TimemachineCard? = null,
    val personas: List<TimemachinePersonaMeta> = emptyList(),
    val personaState: Map<String, TimemachinePersonaState> = emptyMap(),
    val forwards: List<TimemachineForward> = emptyList(),
    val attributionText: String = "",
    val error: String? = null,
)
