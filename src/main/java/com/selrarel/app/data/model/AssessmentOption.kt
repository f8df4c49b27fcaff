/*
 * Serializable key and label pair; decoding fails if either field is missing, since neither has a
 * default.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AssessmentOption(
    val key: String,
    val label: String,
)
