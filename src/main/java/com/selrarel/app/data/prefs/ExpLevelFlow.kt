/*
 * Exposes the EXP_LEVEL setting as a cold flow; every collect wraps the collector and restarts the
 * preferences source.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExpLevelFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(ExpLevelCollector(collector))
    }
}
