/*
 * Draws a theme chip label made of the theme and its count, with the theme's icon in front when
 * the map has one.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ChaptersThemeLabel(
    private val themeIcons: Map<String, String>,
    private val theme: String,
    private val count: Int
) {
    @Composable
    operator fun invoke() {
        // A missing or blank icon drops the prefix: for example, theme Energy with count 3 gives
        // "Energy · 3".
        val icon = themeIcons[theme] ?: ""
        val text: String
        if (!icon.isBlank()) {
            text = "$icon $theme · $count"
        } else {
            text = "${theme} · ${count}"
        }
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
