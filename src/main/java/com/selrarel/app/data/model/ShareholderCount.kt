/*
 * Holds one dated count; kotlinx serialization fills missing fields with an empty date and zero.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ShareholderCount(
    val date: String = "",
    val count: Long = 0
)
