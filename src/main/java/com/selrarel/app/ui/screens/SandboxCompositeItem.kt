/*
 * Wraps one scenario result so a lazy list item can draw it by invoking this object, which passes
 * the result to CompositeCard.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.SandboxScenarioResult

internal class SandboxCompositeItem(
    private val result: SandboxScenarioResult
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        CompositeCard(result)
    }
}
