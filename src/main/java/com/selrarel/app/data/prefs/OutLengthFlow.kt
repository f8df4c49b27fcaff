/*
 * Exposes the OUT_LENGTH setting as a cold flow; each collect wraps the collector and restarts the
 * preferences source.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OutLengthFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(OutLengthCollector(collector))
    }
}
