/*
 * Response from creating a donation. Every field defaults to an empty string, so missing JSON keys
 * still decode, and the amount comes back as a yuan string.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DonateCreateResponse(
    @SerialName("out_trade_no") val outTradeNo: String = "",
    @SerialName("amount_yuan") val amountYuan: String = "",
    @SerialName("pay_url") val payUrl: String = "",
    val status: String = "",
)
