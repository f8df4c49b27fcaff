package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * 剧本列表。
 */
@Serializable
data class TimemachineScenarioList(
    val scenarios: List<TimemachineScenario> = emptyList()
)
