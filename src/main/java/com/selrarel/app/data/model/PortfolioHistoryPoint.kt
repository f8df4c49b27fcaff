package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 持仓历史时序点
 */
@Serializable
data class PortfolioHistoryPoint(
    val date: String,
    @SerialName("total_mv") val totalMv: Double = 0.0,
    @SerialName("total_cv") val totalCv: Double = 0.0,
    @SerialName("total_profit") val totalProfit: Double = 0.0,
    val count: Int = 0
)
