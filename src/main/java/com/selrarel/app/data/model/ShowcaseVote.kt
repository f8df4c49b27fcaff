/*
 * Holds one persona's vote with its stance, conviction and headline.
 */
package com.selrarel.app.data.model

/**
 * No field has a default, so every value must be given.
 */
data class ShowcaseVote(
    val personaId: String,
    val name: String,
    val label: String,
    val color: String,
    val stance: String,
    val conviction: Double,
    val headline: String
)
