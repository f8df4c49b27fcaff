/*
 * Wraps one debate turn in a lazy-list item lambda that draws it through DebateBubble.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.DebateTurn

internal fun DebateBubbleItem(cur: DebateTurn): @Composable LazyItemScope.() -> Unit = {
    DebateBubble(cur)
}
