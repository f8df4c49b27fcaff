/*
 * Shows the AI preference section for the given prefs and can be passed where lazy-list item
 * content is expected.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.prefs.SelrarelPrefs

internal class AiPrefItem(private val prefs: SelrarelPrefs) : @Composable (LazyItemScope) -> Unit {
    /**
     * The item scope is not used; the section reads only prefs.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) { AiPrefSection(prefs) }
}
