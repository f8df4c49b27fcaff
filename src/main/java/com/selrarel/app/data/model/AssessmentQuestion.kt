/*
 * Holds one assessment question for serialization; if skipable or options is missing from the
 * input, it decodes as true or as an empty list.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssessmentQuestion(
    val id: String,
    val prompt: String,
    val skipable: Boolean = true,
    val options: List<AssessmentOption> = emptyList()
)
