/*
 * Holds a persona stream's text, stance, conviction, focus and done flag, all starting empty, zero
 * or false.
 */
package com.selrarel.app.data.model

data class ShowcasePersonaStreamState(
    val text: String = "",
    val stance: String = "",
    val conviction: Double = 0.0,
    val focus: String = "",
    val done: Boolean = false
)
