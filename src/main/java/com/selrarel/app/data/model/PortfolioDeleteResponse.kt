/*
 * Holds a JSON reply's success flag, read as false when the ok key is missing.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PortfolioDeleteResponse(
    val ok: Boolean = false,
)
