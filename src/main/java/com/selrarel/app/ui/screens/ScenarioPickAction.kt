/*
 * Binds one scenario meta to a pick callback, and invoking the action passes that meta on.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.SandboxScenarioMeta

// Scenario 行点击处理；onClick 捕获 meta
internal class ScenarioPickAction(
    private val onPick: (SandboxScenarioMeta) -> Unit,
    private val meta: SandboxScenarioMeta,
) : Function0<Unit> {
    override fun invoke() { onPick(meta) }
}
