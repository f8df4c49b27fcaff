package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/** Key:Value 对 */
@Serializable
data class StockKv(val label: String, val value: String = "")
