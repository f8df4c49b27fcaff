package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/** 持仓 upsert 响应。 */
@Serializable
data class PortfolioUpsertResponse(
    val ok: Boolean = false,
    val holding: PortfolioItem? = null,
)
