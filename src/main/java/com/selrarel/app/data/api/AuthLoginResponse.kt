/*
 * Serializable login result that pairs a token string with an AuthUser.
 */
package com.selrarel.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginResponse(
    val token: String,
    val user: AuthUser,
)
