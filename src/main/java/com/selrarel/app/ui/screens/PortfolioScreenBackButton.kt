/*
 * A text button with a fixed label that calls onBack when tapped.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun PortfolioScreenBackButton(onBack: () -> Unit) {
    TextButton(onClick = onBack) { Text("\u8fd4\u56de") }
}
