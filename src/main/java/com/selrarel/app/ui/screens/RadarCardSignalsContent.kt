/*
 * Supplies a card's signal pills as FlowRow content, drawing each shown signal as a pill built
 * from its label and severity.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.UpcomingItem

internal data class RadarCardSignalsContent(
    private val item: UpcomingItem,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(scope: FlowRowScope) {
        // Only the first four signals are shown as pills
        item.signals.take(4).forEach { s -> SignalPill(s.label, s.severity) }
    }
}
