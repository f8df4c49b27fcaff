package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 单只行情; changePct 是小数 (0.0123 = +1.23%) */
@Serializable
data class Quote(
    val ticker: String,
    val name: String = "",
    val price: Double = 0.0,
    @SerialName("change_pct") val changePct: Double = 0.0,
)
