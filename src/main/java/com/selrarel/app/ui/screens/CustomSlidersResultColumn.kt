/*
 * Lays out a custom simulation result as a padded column: a heading, one monospaced score line,
 * and an optional asset-hint line. The SandboxSim is captured at construction and read on every
 * composition.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.SandboxSim

internal class CustomSlidersResultColumn(
    private val sim: SandboxSim,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.padding(10.dp)) {
            Text(
                "自定义推演结果",
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // Both scores are rounded to two decimals, so 1.234 and 0.5 give 1.23 and 0.50. format
            // uses the default locale, so the decimal separator can vary by device.
            Text(
                "综合分:%.2f → %.2f(%s)".format(
                    sim.baselineScore,
                    sim.compositeScore,
                    sim.compositeTilt,
                ),
                style = MaterialTheme.typography.bodySmall,
                fontFamily = FontFamily.Monospace,
            )
            // A blank or whitespace-only hint skips this line entirely.
            if (sim.assetHint.isNotBlank()) {
                Text(
                    "📊 ${sim.assetHint}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
