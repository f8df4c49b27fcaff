/*
 * Icon button with a close icon that empties the shared query state when tapped.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SearchClearButton(
    private val queryState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps one ClearQueryAction across recompositions, so onClick stays the same
        // object each time. That object stays bound to the queryState passed in on first
        // composition.
        IconButton(
            onClick = remember { ClearQueryAction(queryState) },
            content = { Icon(Icons.Filled.Close, contentDescription = "清除") },
        )
    }
}
