/*
 * One chat message with role, optional persona and quote; its timestamp defaults to creation time.
 */
package com.selrarel.app.ui.screens

internal data class AsstBubble(
    val role: String,
    val text: String,
    val personaId: String? = null,
    val ts: Long = System.currentTimeMillis(),
    val quoteText: String? = null,
    val quoteSender: String? = null,
)
