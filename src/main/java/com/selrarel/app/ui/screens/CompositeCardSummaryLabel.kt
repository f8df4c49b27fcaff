/*
 * Renders one medium-label text line showing the simulation's asset hint from a scenario result,
 * with fixed padding. Because the class is itself the composable lambda, an instance can fill any
 * @Composable () -> Unit slot.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.SandboxScenarioResult

internal class CompositeCardSummaryLabel(
    private val res: SandboxScenarioResult,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "\uD83D\uDCCA 大类资产偏向:${res.sim.assetHint}",
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        )
    }
}
