/*
 * Request body for creating a donation, with the amount in whole cents; message and device ID
 * default to empty strings.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DonateCreateRequest(
    @SerialName("amount_cents") val amountCents: Int,
    val message: String = "",
    @SerialName("device_id") val deviceId: String = "",
)
