/*
 * Holds assessment answers as a string-to-string map, serializable through kotlinx.serialization.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssessmentSubmitRequest(
    val answers: Map<String, String>,
)
