/*
 * Turns a preferences flow into a flow of auth snapshots, mapping each emission as it arrives
 * without buffering or caching.
 */
package com.selrarel.app.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class AuthFlow(private val source: Flow<Preferences>) : Flow<SelrarelPrefs.AuthSnapshot> {
    override suspend fun collect(collector: FlowCollector<SelrarelPrefs.AuthSnapshot>) {
        // Each collect starts a fresh upstream collection.
        source.collect(AuthFlowCollector(collector))
    }
}
