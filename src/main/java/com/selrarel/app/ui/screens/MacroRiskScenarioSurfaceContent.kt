/*
 * Returns composable content that shows a scenario's probability with a percent sign, used inside
 * the scenario card's rounded surface.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import com.selrarel.app.data.model.MacroScenario

@Composable
internal fun MacroRiskScenarioSurfaceContent(scenario: MacroScenario): @Composable () -> Unit {
    return {
        Text(
            text = "${scenario.probability}%",
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
