/*
 * Builds a lazy-list item that shows the total signal count, then one count chip for each
 * non-empty colour bucket. The caller passes the three bucket lists already split. The total comes
 * from response.items, so it need not equal the sum of the buckets. The chips always appear in the
 * order red, yellow, green.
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
import com.selrarel.app.data.model.MacroSignalsResponse

/** 信号概览条 */
internal fun MacroRiskSignalsItem(
    response: MacroSignalsResponse,
    redSignals: List<MacroSignal>,
    yellowSignals: List<MacroSignal>,
    greenSignals: List<MacroSignal>,
): @Composable LazyItemScope.() -> Unit = {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 信号总数
            Text(
                text = "${response.items.size} 盏信号",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // The weighted spacer takes up all free width, which pushes the chips to the right end
            // of the row.
            Spacer(Modifier.weight(1f))
            // 信号数芯片
            if (redSignals.isNotEmpty()) {
                // An empty bucket shows no chip, not a chip with a zero count.
                MacroSignalCountChip(
                    count = redSignals.size,
                    color = "red",
                    label = "警告",
                )
            }
            // Yellow and green each put a 6 dp gap before their chip, so yellow keeps that leading
            // gap even when red is absent.
            if (yellowSignals.isNotEmpty()) {
                Spacer(Modifier.width(6.dp))
                MacroSignalCountChip(
                    count = yellowSignals.size,
                    color = "yellow",
                    label = "中性",
                )
            }
            // For example, red 0, yellow 2 and green 3 gives the total text, the spacer, a gap,
            // yellow 2, a gap, then green 3.
            if (greenSignals.isNotEmpty()) {
                Spacer(Modifier.width(6.dp))
                MacroSignalCountChip(
                    count = greenSignals.size,
                    color = "green",
                    label = "利好",
                )
            }
        }
    }
}
