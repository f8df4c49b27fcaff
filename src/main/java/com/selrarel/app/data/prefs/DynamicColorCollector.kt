/*
 * Emits the dynamic color flag for each preferences value, defaulting to false when the key is
 * absent.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DynamicColorCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PrefKeys.DYNAMIC_COLOR] ?: false)
    }
}
