/*
 * Describes one donation's payment state, decoded from JSON whose snake_case keys map onto
 * camelCase properties.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only paidAt is nullable; every other missing field decodes as an empty string or 0L.
 */
@Serializable
data class DonateStatusResponse(
    @SerialName("out_trade_no") val outTradeNo: String = "",
    @SerialName("amount_yuan") val amountYuan: String = "",
    val status: String = "",
    @SerialName("alipay_trade_no") val alipayTradeNo: String = "",
    @SerialName("paid_at") val paidAt: Long? = null,
    @SerialName("created_at") val createdAt: Long = 0L
)
