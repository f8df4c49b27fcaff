package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * Flowing chip layout letting the user pick one of their
 * watchlist items. Calls [onPick] with the tapped pair's two values.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class StockPickerChips(

    private val watchPairs: List<Pair<String, String>>,

    private val onPick: (String, String) -> Unit,

) {

    /**
     * Because it extends FlowRowScope, this can only be called inside a FlowRow content lambda.
     */
    @Composable

    fun FlowRowScope.Content() {

        // Makes one chip per pair, in list order. An empty list shows no chips.
        watchPairs.forEach { (sym, name) ->

            AssistChip(

                onClick = { onPick(sym, name) },

                label = { ChipLabel(text = name, code = sym) },

            )

        }

    }

}
