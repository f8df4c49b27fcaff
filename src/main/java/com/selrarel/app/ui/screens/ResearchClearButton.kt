/*
 * Shows a close-icon button whose click handler comes from clearQueryAction for the shared query
 * state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Clear search query button. */
@Composable
internal fun researchClearButton(
    query: androidx.compose.runtime.MutableState<String>,
) {
    IconButton(onClick = clearQueryAction(query)) {
        // The content description labels this icon-only button for screen readers.
        Icon(Icons.Default.Close, contentDescription = "Clear")
    }
}
