/*
 * Renders a tilt string as a semibold medium label in a caller-chosen color. As a @Composable ()
 * -> Unit, an instance fills a content slot directly. Tilt and color are fixed at construction, so
 * changing either needs a new instance.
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

internal class CompositeCardTiltLabel(
    private val tilt: String,
    private val color: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            tilt,
            color = color,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
        )
    }
}
