package com.selrarel.app.data.model

/**
 * 多空角色信息
 */
data class DebatePersonaSide(
    val id: String,
    val name: String,
    val label: String,
    val color: String,
)
