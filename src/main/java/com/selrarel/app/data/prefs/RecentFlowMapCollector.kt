/*
 * Parses each snapshot's comma-joined recent string into a list for the downstream collector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Parsed recent list, most recent first. */
class RecentFlowMapCollector<T>(private val downstream: FlowCollector<List<String>>) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        val prefs = value as Preferences
        // When the key is unset, "" splits to [""] and the filter turns that into an empty list.
        downstream.emit((prefs.get(PrefKeys.RECENT) ?: "").split(",").filter { it.isNotBlank() })
    }
}
