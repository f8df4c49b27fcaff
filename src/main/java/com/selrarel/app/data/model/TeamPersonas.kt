package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TeamPersonas(
    val personas: List<PersonaMeta> = emptyList(),
)
