/*
 * Turns a Preferences flow into a ThemeMode flow, where ThemeFlowCollector converts each snapshot
 * with prefs.toTheme.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences

import com.selrarel.app.ui.theme.ThemeMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ThemeFlow(
    private val upstream: Flow<Preferences>,
    private val prefs: SelrarelPrefs,
) : Flow<ThemeMode> {
    override suspend fun collect(collector: FlowCollector<ThemeMode>) {
        // Each collect runs its own upstream collection.
        upstream.collect(ThemeFlowCollector(collector, prefs))
    }
}
