package com.selrarel.app.data.model

/**
 * 剧本元数据。
 */
data class TimemachineScenarioMeta(
    val id: String,
    val title: String,
    val ticker: String,
    val decisionDate: String,
    val pitch: String,
    val macroContext: String = "",
    val isCustom: Boolean = false
)
