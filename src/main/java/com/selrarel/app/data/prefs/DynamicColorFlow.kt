/*
 * Exposes the dynamic color flag as a cold flow by wrapping each collector around the preferences
 * source.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DynamicColorFlow(private val source: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DynamicColorCollector(collector))
    }
}
