/*
 * Adapts each emitted Preferences value into one primary school string for the downstream
 * collector.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Primary school setting, "" if unset. */
class PrimarySchoolFlowMapCollector<T>(private val downstream: FlowCollector<String>) : FlowCollector<T> {
    public override suspend fun emit(value: T) {
        // Throws ClassCastException on values that are not Preferences.
        val prefs = value as Preferences
        downstream.emit(prefs.get(PrefKeys.PRIMARY_SCHOOL) ?: "")
    }
}
