/*
 * Shows a load-failure message in the error color, with the current error text after a fixed
 * prefix.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SentimentLoadErrorItem(
    private val error: MutableState<String>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reads error.value during composition, so a new error text recomposes this item.
        Text(
            "加载失败:${error.value}",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
