/*
 * Holds one composable lambda that draws a padded horizontal row, vertically centred: a short
 * label, then a description line. Both texts use the small label style and the theme's
 * on-primary-container color.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object MacroTeamUseCaseRow {
    @JvmField
    val content: @Composable () -> Unit = {
        Row(Modifier
            .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label reuses the description's color at 70% alpha and is semi-bold, which sets
            // it apart; its 8dp end padding is the only gap before the description.
            Text(
                text = "适用",
                modifier = Modifier.padding(end = 8.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(
                    alpha = 0.7f
                ),
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold
            )
            // This text has no modifier, so it sits directly after the label's padding at full
            // opacity.
            Text(
                text = "解读今日宏观信号 · 讨论资产配置方向",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
