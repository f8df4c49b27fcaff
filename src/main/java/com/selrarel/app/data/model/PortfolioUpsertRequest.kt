package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 持仓 upsert 请求体：ticker / shares / avg_cost。 */
@Serializable
data class PortfolioUpsertRequest(
    val ticker: String,
    val shares: Double,
    @SerialName("avg_cost") val avgCost: Double,
)
