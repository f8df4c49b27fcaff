/*
 * Renders a full-width summary header for a lazy list: a translucent rounded surface holding one
 * row, with the signal total on the left and colored count chips pushed to the right. The caller
 * passes in the red, yellow and green counts already computed, and this item only displays them;
 * only the total comes from the size of sorted. A chip appears only when its count is above zero,
 * always in red, yellow, green order.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.MacroSignal

internal class MacroSignalsPanelItem(
    private val sorted: List<MacroSignal>,
    private val redCount: Int,
    private val yellowCount: Int,
    private val greenCount: Int,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(it: LazyItemScope) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    "${sorted.size} 盏信号",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                // The weighted spacer takes all leftover width, so the chips sit against the right
                // edge.
                Spacer(Modifier.weight(1f))
                if (redCount > 0) MacroSignalCountChip(redCount, "red", "警告")
                // The 6dp gap goes only before the yellow and green chips, so with red 0 and
                // yellow 2 the row reads spacer, gap, yellow chip.
                if (yellowCount > 0) { Spacer(Modifier.width(6.dp)); MacroSignalCountChip(yellowCount, "yellow", "中性") }
                if (greenCount > 0)  { Spacer(Modifier.width(6.dp)); MacroSignalCountChip(greenCount, "green", "利好") }
            }
        }
    }
}
