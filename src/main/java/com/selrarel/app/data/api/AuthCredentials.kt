/*
 * Serializable email and password input for authentication, with an optional name that defaults to
 * empty.
 */
package com.selrarel.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AuthCredentials(
    val email: String,
    val password: String,
    val name: String = "",
)
