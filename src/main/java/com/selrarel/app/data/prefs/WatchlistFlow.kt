/*
 * Turns a Preferences flow into a flow of sorted watchlist lists through WatchlistFlowCollector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class WatchlistFlow(
    private val upstream: Flow<Preferences>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collect runs its own upstream collection.
        upstream.collect(WatchlistFlowCollector(collector))
    }
}
