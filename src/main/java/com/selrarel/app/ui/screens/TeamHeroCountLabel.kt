/*
 * Renders a count badge as a composable object for a @Composable () -> Unit slot, using the same
 * padding, weight and typography as TeamCountLabel but with one fixed color instead of a highlight
 * flag.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 计数徽标文字，颜色为 onPrimaryContainer。
 */
class TeamHeroCountLabel(private val countLabel: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            countLabel,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Medium, style = MaterialTheme.typography.labelSmall,
        )
    }
}
