package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SandboxSimulateRequest(
    val overrides: Map<String, Double> = emptyMap(),
)
