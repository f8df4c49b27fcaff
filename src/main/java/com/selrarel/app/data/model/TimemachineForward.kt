package com.selrarel.app.data.model

/** 未来 +N 交易日的收盘与相对决策日 T 的涨跌幅。 */
data class TimemachineForward(
    val label: String,
    val days: Int,
    val endDate: String,
    val endClose: Double,
    val returnPct: Double,
)
