/*
 * One debate turn, tagged with side, persona and round; streaming defaults to false.
 */
package com.selrarel.app.data.model

data class DebateTurn(
    val side: String,
    val personaId: String,
    val round: Int,
    val text: String,
    val streaming: Boolean = false,
)
