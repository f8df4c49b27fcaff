/*
 * Maps each Preferences snapshot from the source flow to the primary school string by wrapping the
 * downstream collector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrimarySchoolFlowMap(private val source: Flow<Preferences>) : Flow<String> {
    public override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(PrimarySchoolFlowMapCollector(collector))
    }
}
