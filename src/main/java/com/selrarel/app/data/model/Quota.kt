/*
 * Serializable quota holding used, limit and remaining counts; all three have no default, so each
 * must be present when decoding.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Quota(
    val used: Int,
    val limit: Int,
    val remaining: Int,
)
