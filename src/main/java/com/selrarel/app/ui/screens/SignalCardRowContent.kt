/*
 * Renders one row for a macro signal: an AI badge, an 8dp gap, then a short caption picked from
 * the signal's light value, with the row padded 10dp on the sides and 8dp top and bottom.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.MacroSignal
import com.selrarel.app.ui.components.AiBadge

@Composable
internal fun SignalCardRowContent(
    signal: MacroSignal,
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.padding(
            horizontal = 10.dp,
            vertical = 8.dp,
        ),
    ) {
        AiBadge("AI", Modifier, false, true)
        Spacer(modifier = Modifier.width(8.dp))
        // The caption comes from an exact, case-sensitive match on light, where "green", "red" and
        // "yellow" each get their own fixed text and any other value, such as "Green", falls to
        // the neutral sentence. Line height is 1.5 times the bodySmall font size, so a 12sp size
        // gives 18sp.
        Text(
            text = when (signal.light) {
                "green" -> "✅ 健康区间 · 对应资产相对有利"
                "red" -> "⚠️ 偏离常态较远 · 警惕回撤压力"
                "yellow" -> "⏳ 处于过渡区 · 观察 1-2 期确认"
                else -> "数据当前在中性区间。"
            },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
            lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.5,
        )
    }
}
