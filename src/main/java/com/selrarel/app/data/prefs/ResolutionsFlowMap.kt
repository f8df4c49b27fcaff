/*
 * Wraps a Preferences flow so each emission becomes the parsed resolution id list, via
 * ResolutionsFlowMapCollector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResolutionsFlowMap(private val source: Flow<Preferences>) : Flow<List<String>> {
    public override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(ResolutionsFlowMapCollector(collector))
    }
}
