/*
 * Wraps the question list for serialization; questions has no default, so the input must include
 * it.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssessmentQuestions(
    val questions: List<AssessmentQuestion>
)
