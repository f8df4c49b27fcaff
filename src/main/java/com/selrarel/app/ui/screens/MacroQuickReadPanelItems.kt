/*
 * Builds the lazy-list items for a quick-read panel from one macro signals response, in a fixed
 * order: header, an optional tldr item, then the narrative or an empty placeholder, then the
 * footer and bottom spacing.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.MacroSignalsResponse

@Composable
internal fun MacroQuickReadPanelItems(
    response: MacroSignalsResponse,
): LazyListScope.() -> Unit {
    return {
        item { MacroQuickReadHeader(response) }

        // The tldr item is added only when tldr is non-null.
        response.tldr?.let { tldr ->
            item { MacroQuickReadTldr(tldr) }
        }

        if (response.narrative.isNotBlank()) {
            item { MacroQuickReadNarrative(response) }
        } else {
            item { NarrativeEmpty() }
        }

        item { MacroQuickReadFooter(response) }
        item { Spacer(Modifier.height(24.dp)) }
    }
}
