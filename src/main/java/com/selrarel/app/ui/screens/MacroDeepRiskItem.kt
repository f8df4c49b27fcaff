/*
 * Wraps one risk outlook, fixed at construction, as lazy list item content that draws it through
 * MacroRiskOutlookCard.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.MacroRiskOutlook

internal class MacroDeepRiskItem(
    private val outlook: MacroRiskOutlook
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        MacroRiskOutlookCard(outlook)
    }
}
