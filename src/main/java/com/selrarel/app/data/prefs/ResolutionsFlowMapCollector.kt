/*
 * Splits each snapshot's comma-joined resolution ids into a list and emits it downstream.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Resolution ids, most recent first. */
class ResolutionsFlowMapCollector<T>(private val downstream: FlowCollector<List<String>>) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val prefs = value as Preferences
        // Blank pieces are dropped, so "a,,b" gives [a, b] and an unset key gives [].
        downstream.emit((prefs.get(PrefKeys.RESOLUTIONS) ?: "").split(",").filter { it.isNotBlank() })
    }
}
