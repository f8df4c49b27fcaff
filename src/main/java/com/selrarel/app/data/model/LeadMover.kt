package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 异动/成交额榜的一行; changePct 已是百分数 (1.23 = +1.23%), 金额单位元 */
@Serializable
data class LeadMover(
    val ticker: String,
    val name: String = "",
    val price: Double = 0.0,
    @SerialName("change_pct") val changePct: Double = 0.0,
    @SerialName("amount_yuan") val amountYuan: Double = 0.0,
)
