/*
 * Describes one decoded signal; a missing severity decodes as "low".
 */
package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpcomingSignal(val type: String = "", val severity: String = "low", val label: String = "")
