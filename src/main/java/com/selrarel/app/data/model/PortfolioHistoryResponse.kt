package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * 持仓历史响应
 */
@Serializable
data class PortfolioHistoryResponse(
    val days: Int = 90,
    val points: List<PortfolioHistoryPoint> = emptyList(),
    val count: Int = 0
)
