package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 单个持仓条目，JSON 字段为 snake_case，除 ticker 外均有默认值。
 */
@Serializable
data class PortfolioItem(
    val ticker: String,
    val name: String = "",
    val shares: Double = 0.0,
    @SerialName("avg_cost") val avgCost: Double = 0.0,
    val price: Double = 0.0,
    @SerialName("prev_close") val prevClose: Double = 0.0,
    @SerialName("market_value") val marketValue: Double = 0.0,
    @SerialName("cost_value") val costValue: Double = 0.0,
    val profit: Double = 0.0,
    @SerialName("profit_pct") val profitPct: Double = 0.0,
    @SerialName("today_change") val todayChange: Double = 0.0,
    @SerialName("today_change_pct") val todayChangePct: Double = 0.0,
    @SerialName("opened_at") val openedAt: String = "",
    @SerialName("quote_failed") val quoteFailed: Boolean = false,
    val currency: String = "CNY",
    @SerialName("fx_to_cny") val fxToCny: Double = 1.0,
)
