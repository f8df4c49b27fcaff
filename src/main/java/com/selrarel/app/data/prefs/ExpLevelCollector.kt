/*
 * Emits the EXP_LEVEL string for each preferences value, falling back to "novice" when the key is
 * absent.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ExpLevelCollector(private val downstream: FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PrefKeys.EXP_LEVEL] ?: "novice")
    }
}
