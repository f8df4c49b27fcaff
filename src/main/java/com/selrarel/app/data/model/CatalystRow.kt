package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CatalystRow(
    val type: String = "",
    val date: String = "",
    val title: String = "",
)
