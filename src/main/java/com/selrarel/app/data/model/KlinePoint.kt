package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class KlinePoint(
    val date: String = "",
    val open: Double = 0.0,
    val high: Double = 0.0,
    val low: Double = 0.0,
    val close: Double = 0.0,
    val volume: Double = 0.0,
)
