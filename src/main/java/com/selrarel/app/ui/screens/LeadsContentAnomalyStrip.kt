/*
 * Lazy-list item that hands the whole anomalies list and the onPick callback to AnomalyStrip. The
 * LazyItemScope argument is never used.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.LeadsHotResponse

private class LeadsContentAnomalyStrip(
    private val response: LeadsHotResponse,
    private val onPick: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        AnomalyStrip(response.anomalies, onPick)
    }
}
