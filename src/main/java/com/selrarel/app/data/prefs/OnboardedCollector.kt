/*
 * Emits the ONBOARDED flag for every preferences value, treating a missing key as false rather
 * than skipping the emission.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardedCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PrefKeys.ONBOARDED] ?: false)
    }
}
