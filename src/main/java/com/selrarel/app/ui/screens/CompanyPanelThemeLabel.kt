/*
 * Renders "theme · count" as a label, prefixed with the theme's icon from themeIcons only when
 * that icon exists and is not blank.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun ThemeLabel(themeIcons: Map<String, String>, theme: String, count: Int) {
    val icon = themeIcons[theme] ?: ""
    Text(
        if (icon.isNotBlank()) "$icon $theme · $count" else "$theme · $count",
        style = MaterialTheme.typography.labelMedium,
    )
}
