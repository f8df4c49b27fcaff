package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * "宏观观察"区的一条要点:
 *   label   —— 指标名称
 *   display —— 该指标用于展示的文本
 */
@Serializable
data class MacroSectionBullet(
    val label: String = "",
    val display: String = "",
)
