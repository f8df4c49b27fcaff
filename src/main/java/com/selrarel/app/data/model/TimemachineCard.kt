package com.selrarel.app.data.model

/** 卡片指标（决策日 T）。 */
data class TimemachineCard(
    val decisionClose: Double,
    val highInView: Double,
    val lowInView: Double,
    val drawdownFromHigh: Double,
    val return60d: Double,
    val volatilityPct: Double,
)
