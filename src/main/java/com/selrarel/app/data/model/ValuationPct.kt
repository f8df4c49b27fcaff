package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/** 估值百分位：PE / PB / PS / 股息率。均可缺 key（数据不足时为 null）。 */
@Serializable
data class ValuationPct(
    val pe: Double? = null,
    val pb: Double? = null,
    val ps: Double? = null,
    val dyr: Double? = null,
)
