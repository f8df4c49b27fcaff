/*
 * Two close-icon buttons for a query held in MutableState: one empties the state on click, the
 * other passes its clicks to a ClearQuery built from that state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Icon button that clears the search query. */
@Composable
internal fun ClearQueryButton(queryState: MutableState<String>) {
    IconButton(onClick = { queryState.value = "" }) {
        Icon(Icons.Default.Close, "clear")
    }
}

@Composable
internal fun ClearQueryIconButton(
    queryDelegate: MutableState<String>
) {
    // remember keeps one ClearQuery instance across recompositions instead of building a new
    // callback each time.
    IconButton(
        onClick = remember { ClearQuery(queryDelegate) },
        content = { Icon(Icons.Default.Close, contentDescription = null) }
    )
}
