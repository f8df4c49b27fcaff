/*
 * Renders a radar card's score block as a reusable composable lambda: the item's score as a bold
 * monospace number in the caller-supplied color, stacked above a small fixed caption, both
 * centered within the parent's bounds.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.selrarel.app.data.model.UpcomingItem

/**
 * Being a data class, two instances with equal item and scoreColor compare equal.
 */
internal data class RadarCardScoreContent(
    private val item: UpcomingItem,
    private val scoreColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The score always shows two decimals, e.g. 3.14159 becomes "3.14", using the default
            // locale's decimal separator.
            Text(
                "%.2f".format(item.score),
                color = scoreColor,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            // The caption uses the theme's outline color so it reads as secondary to the score.
            Text(
                "压力",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
