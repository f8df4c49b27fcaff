package com.selrarel.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Icon button that clears the search query. */
@Composable
internal fun ClearQueryButton(queryState: MutableState<String>) {
    IconButton(onClick = { queryState.value = "" }) {
        // "clear" is the content description that accessibility services read for the icon.
        Icon(Icons.Default.Close, "clear")
    }
}
