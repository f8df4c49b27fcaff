/*
 * Returns composable content for one macro scenario card. A header row shows the name, a
 * probability surface and the asset tilts, and the summary appears below only when it is
 * non-blank. The surface's content comes from MacroRiskScenarioSurfaceContent, and
 * AssetTiltFormatter formats each tilt.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.MacroScenario

@Composable
internal fun MacroRiskScenarioCardContent(scenario: MacroScenario): @Composable () -> Unit {
    return {
        Column(Modifier.padding(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    scenario.name,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.width(6.dp))
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = MaterialTheme.colorScheme.surface,
                    content = MacroRiskScenarioSurfaceContent(scenario),
                )
                // This weighted spacer takes all the remaining width and pushes the tilt text to
                // the right end of the row.
                Spacer(Modifier.weight(1f))
                // With no tilts the text is skipped, so the row holds only the name and the
                // probability.
                if (scenario.assetTilts.isNotEmpty()) {
                    // Tilts are joined with a spaced middle dot: assets A and B with tilts x and y
                    // read "A x · B y".
                    Text(
                        scenario.assetTilts.joinToString(" \u00b7 ", transform = AssetTiltFormatter),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            if (scenario.summary.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    scenario.summary,
                    lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.5,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}
