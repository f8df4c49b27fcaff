/*
 * Forwards each Preferences snapshot downstream after prefs.toTheme turns it into a ThemeMode.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences

import com.selrarel.app.ui.theme.ThemeMode

import kotlinx.coroutines.flow.FlowCollector

internal class ThemeFlowCollector(
    private val collector: FlowCollector<ThemeMode>,
    private val prefs: SelrarelPrefs,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Exactly one ThemeMode is emitted per snapshot, in upstream order.
        collector.emit(prefs.toTheme(value))
    }
}
