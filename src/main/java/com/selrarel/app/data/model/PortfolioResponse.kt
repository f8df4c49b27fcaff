/*
 * Holds a serialized portfolio summary, a list of holdings plus aggregate figures, with every
 * field defaulted so that missing JSON keys fall back to these values.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Count is read as sent, not derived from items.size, and hkdCny defaults to 1.0 rather than zero.
 */
@Serializable
data class PortfolioResponse(
    val items: List<PortfolioItem> = emptyList(),
    @SerialName("total_market_value") val totalMarketValue: Double = 0.0,
    @SerialName("total_cost_value") val totalCostValue: Double = 0.0,
    @SerialName("total_profit") val totalProfit: Double = 0.0,
    @SerialName("total_profit_pct") val totalProfitPct: Double = 0.0,
    @SerialName("today_change") val todayChange: Double = 0.0,
    @SerialName("today_change_pct") val todayChangePct: Double = 0.0,
    val count: Int = 0,
    @SerialName("hkd_cny") val hkdCny: Double = 1.0,
    @SerialName("totals_currency") val totalsCurrency: String = "CNY"
)
