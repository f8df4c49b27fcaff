/*
 * Carries an assessment's narrative text through kotlinx serialization.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields decode as empty strings; nextSteps is read from and written to the key next_steps.
 */
@Serializable
data class AssessmentNarrative(
    val label: String = "",
    val name: String = "",
    val summary: String = "",
    @SerialName("next_steps") val nextSteps: String = "",
)
