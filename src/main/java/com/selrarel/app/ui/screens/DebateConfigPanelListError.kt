/*
 * Composable that shows the given list error text after a fixed prefix, all in a single Text.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DebateConfigPanelListError(private val listError: String) {
    @Composable
    operator fun invoke() {
        Text("加载失败:" + listError)
    }
}
