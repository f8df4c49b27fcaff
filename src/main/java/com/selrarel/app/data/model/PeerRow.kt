/*
 * Holds one row of peer figures: missing ticker and name become empty, and missing ratios become a
 * dash.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PeerRow(
    val ticker: String = "",
    val name: String = "",
    val pe: String = "—",
    val pb: String = "—",
    val roe: String = "—",
    val yoy: String = "—",
)
