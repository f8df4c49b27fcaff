/*
 * Exposes the stored recent list as a flow, re-parsing it on every Preferences emission through
 * RecentFlowMapCollector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecentFlowMap(private val source: Flow<Preferences>) : Flow<List<String>> {
    public override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(RecentFlowMapCollector(collector))
    }
}
