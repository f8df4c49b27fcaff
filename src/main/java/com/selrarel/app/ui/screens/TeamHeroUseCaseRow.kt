/*
 * Builds a composable row for a @Composable () -> Unit slot that shows a fixed 适用 label followed
 * by the use-case text, both in labelSmall and vertically centered.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 「适用 xxx」行：标签用 70% 透明度的 onPrimaryContainer，后接用例文字。
 */
class TeamHeroUseCaseRow(private val useCase: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 8dp end padding is the only gap between the label and the use-case text, because
            // the row sets no spacing arrangement.
            Text(
                "适用", modifier = Modifier.padding(end = 8.dp),
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f),
                fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall,
            )
            // Full opacity and default weight set the use-case text apart from the dimmer,
            // semibold label.
            Text(
                useCase, color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
