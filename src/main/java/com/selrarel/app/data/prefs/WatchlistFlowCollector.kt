/*
 * Maps each Preferences snapshot to the WATCHLIST set as a sorted list.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class WatchlistFlowCollector(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits []; {"b","a"} emits ["a","b"].
        collector.emit((value[PrefKeys.WATCHLIST] ?: emptySet()).sorted())
    }
}
