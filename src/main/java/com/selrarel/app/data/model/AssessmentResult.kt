/*
 * Holds a scored assessment result as a kotlinx-serialization model, mapping snake_case JSON keys
 * onto Kotlin properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking any key still decodes, yielding empty maps and
 * strings, zeros, false and a default narrative.
 */
@Serializable
data class AssessmentResult(
    val weights: Map<String, Double> = emptyMap(),
    @SerialName("primary_school") val primarySchool: String = "",
    @SerialName("primary_school_weight") val primarySchoolWeight: Double = 0.0,
    @SerialName("secondary_school") val secondarySchool: String = "",
    @SerialName("secondary_school_weight") val secondarySchoolWeight: Double = 0.0,
    @SerialName("raw_scores") val rawScores: Map<String, Int> = emptyMap(),
    val answered: Int = 0,
    val skipped: Boolean = false,
    val narrative: AssessmentNarrative = AssessmentNarrative(),
)
