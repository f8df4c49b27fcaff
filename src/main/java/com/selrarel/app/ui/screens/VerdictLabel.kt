/*
 * Composable callable that draws the verdict string as a small semibold label in verdictColor,
 * using the theme's labelSmall typography with padding around it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class VerdictLabel(private val verdict: String, private val verdictColor: Color) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // With 8dp horizontal and 1dp vertical padding, the label is 16dp wider and 2dp taller
        // than its text.
        Text(verdict, modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp), color = verdictColor, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall)
    }
}
