package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 股东摘要
 */
@Serializable
data class ShareholderBrief(
    @SerialName("count_series") val countSeries: List<ShareholderCount> = emptyList(),

    @SerialName("mutual_shareholding") val mutualShareholding: Double? = null,
    @SerialName("major_net_shares") val majorNetShares: Double? = null,
    @SerialName("exec_net_shares") val execNetShares: Double? = null,

    /** 1/6/12 月解禁比例 */
    @SerialName("unlock_m1_ratio")  val unlockM1Ratio: Double? = null,
    @SerialName("unlock_m6_ratio")  val unlockM6Ratio: Double? = null,
    @SerialName("unlock_y1_ratio")  val unlockY1Ratio: Double? = null,
)
