package com.selrarel.app.data.model

/**
 * 多Agent投资辩论 — 单轮辩论论点
 */
data class DebatePoint(
    /** 发言方 */
    val side: String,
    val round: Int,
    /** 论点标题 */
    val claim: String,
    /** 论点状态 */
    val status: String,
    /** 详细描述 */
    val note: String,
)
