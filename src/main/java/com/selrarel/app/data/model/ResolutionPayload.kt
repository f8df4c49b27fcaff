package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 决议结构载荷。
 *
 * 所有字段均有默认值 (空串 "" / 空列表 / 0.0)以容错后端返回的缺失字段。
 *
 * @property verdictLabel 决议判决标签
 * @property entryZone 入场区间描述
 * @property weightedScore 加权得分
 * @property primarySchool 主导学派名称
 * @property primarySchoolWeight 主导学派权重
 */
@Serializable
data class ResolutionPayload(
    val ticker: String = "",
    @SerialName("company_name")
    val companyName: String = "",
    @SerialName("verdict_label")
    val verdictLabel: String = "",
    @SerialName("entry_zone")
    val entryZone: String = "",
    @SerialName("holding_period")
    val holdingPeriod: String = "",
    val consensus: List<String> = emptyList(),
    val divergences: List<String> = emptyList(),
    @SerialName("tracking_indicators")
    val trackingIndicators: List<String> = emptyList(),
    @SerialName("risk_triggers")
    val riskTriggers: List<String> = emptyList(),
    val falsifiable: String = "",
    @SerialName("weighted_score")
    val weightedScore: Double = 0.0,
    @SerialName("vote_distribution")
    val voteDistribution: String = "",
    @SerialName("primary_school")
    val primarySchool: String = "",
    @SerialName("primary_school_weight")
    val primarySchoolWeight: Double = 0.0,
    val disclaimer: String = ""
)
