package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * 宏观信号
 *
 * 字段：信号 key + 标签 + 详情 + 灯色 + 数据日期
 */
@Serializable
data class MacroSignal(
    val key: String,
    val label: String,
    val detail: String = "",
    val light: String = "yellow",
    val asof: String = ""
)
