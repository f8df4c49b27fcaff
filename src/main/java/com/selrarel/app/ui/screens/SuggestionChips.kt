/*
 * Renders a fixed set of assist chips inside a flow row. Tapping a chip writes its code and name
 * into the two state holders passed in, so any composable that reads them recomposes with the new
 * selection.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily

// Quick-pick chips that fill in a well-known ticker and its name.
internal class SuggestionChips(
    private val ticker: MutableState<String>,
    private val displayName: MutableState<String>,
) : @Composable (FlowRowScope) -> Unit {

    @Composable
    override fun invoke(scope: FlowRowScope) {
        // The list is rebuilt on every recomposition, and its order is the order in which the
        // chips appear.
        val suggestions = listOf(
            "600519" to "贵州茅台",
            "300750" to "宁德时代",
            "601318" to "中国平安",
            "000333" to "美的集团",
            "09988" to "阿里巴巴",
            "002594" to "比亚迪",
        )
        for ((tk, name) in suggestions) {
            // Each click lambda captures its own pair and sets the ticker before the name; for
            // example, the label reads "比亚迪 · 002594".
            AssistChip(
                onClick = {
                    ticker.value = tk
                    displayName.value = name
                },
                label = {
                    Text(
                        "$name · $tk",
                        fontFamily = FontFamily.Monospace,
                        style = MaterialTheme.typography.labelSmall,
                    )
                },
            )
        }
    }
}
