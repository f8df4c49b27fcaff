package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/** 价格序列点。字段 v / date。 */
@Serializable
data class PricePoint(
    val date: String = "",
    val v: Double = 0.0,
)
