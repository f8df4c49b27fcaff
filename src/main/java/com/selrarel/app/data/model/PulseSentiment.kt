/*
 * Serializable tallies of bull, bear and neutral counts plus a total; any field missing from input
 * decodes as zero.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PulseSentiment(
    val bull: Int = 0,
    val bear: Int = 0,
    val neutral: Int = 0,
    val total: Int = 0,
)
