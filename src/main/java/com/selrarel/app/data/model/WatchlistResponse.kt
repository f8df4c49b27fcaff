/*
 * Serializable response wrapper; a payload without items decodes to an empty list.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistResponse(val items: List<WatchlistItem> = emptyList())
