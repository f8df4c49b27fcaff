/*
 * Holds one persona's verdict, confidence and reason, starting empty and marked as streaming.
 */
package com.selrarel.app.data.model

data class TimemachinePersonaState(
    val verdict: String = "",
    val confidence: Double = 0.0,
    val reason: String = "",
    val streaming: Boolean = true,
)
