/*
 * Decoded login status; user stays null when that field is absent.
 */
package com.selrarel.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val authenticated: Boolean,
    val user: AuthUser? = null,
)
