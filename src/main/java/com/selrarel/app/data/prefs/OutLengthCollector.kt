/*
 * Emits the OUT_LENGTH string for each preferences value, falling back to "medium" when the key is
 * absent.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OutLengthCollector(private val downstream: FlowCollector<String>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PrefKeys.OUT_LENGTH] ?: "medium")
    }
}
