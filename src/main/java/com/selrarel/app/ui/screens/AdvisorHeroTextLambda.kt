/*
 * A composable function object that draws an answered-over-total counter as a small white,
 * semibold, monospace label.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AdvisorHeroTextLambda(private val answered: Int, private val total: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both counts are fixed when the object is built, so a changed count needs a new instance;
        // answered 3 with total 10 renders "3 / 10".
        Text(
            "$answered / $total",
            Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
