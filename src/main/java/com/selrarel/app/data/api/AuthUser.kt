/*
 * Decoded user record; a missing name becomes empty, and missing is_admin or visit_count fields
 * become zero.
 */
package com.selrarel.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthUser(
    val id: Int,
    val email: String,
    val name: String = "",
    @SerialName("is_admin") val isAdmin: Int = 0,
    @SerialName("visit_count") val visitCount: Int = 0,
)
