package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 个股图表数据聚合。
 */
@Serializable
data class StockCharts(
    val price: List<PricePoint> = emptyList(),
    /** 成交量序列 */
    val volume: List<Double> = emptyList(),
    @SerialName("valuation_pct") val valuationPct: ValuationPct = ValuationPct(),
    @SerialName("revenue_breakdown") val revenueBreakdown: List<RevSegment> = emptyList(),
    @SerialName("revenue_breakdown_type") val revenueBreakdownType: String = "",
    @SerialName("revenue_breakdown_period") val revenueBreakdownPeriod: String = "",
    val dupont: DupontPanel? = null,
    @SerialName("cashflow_breakdown") val cashflowBreakdown: CashflowBreakdown? = null,
    @SerialName("shareholders_series") val shareholdersSeries: List<DatedValue> = emptyList(),
    @SerialName("main_force_series") val mainForceSeries: List<DatedValue> = emptyList(),
    @SerialName("dividends_series") val dividendsSeries: List<DatedValue> = emptyList(),
)
