/*
 * Lazy list item content that draws the header row for a signals response's signal light list. The
 * row holds a PulseDot marker, a title with the number of items, and a live AiBadge pushed to the
 * far end.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.app.ui.components.AiBadge
import com.selrarel.app.ui.components.PulseDot

internal class MacroDeepSignalItem(
    private val response: MacroSignalsResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The start and top padding indent the row slightly and set it apart from the content
        // before it.
        Row(
            Modifier.padding(start = 4.dp, top = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PulseDot(color = Color(0xFF22D3EE), size = 7.dp)
            Spacer(Modifier.width(8.dp))
            // The title reads "signal lights · N lights". For example, 5 items show "信号灯 · 5 盏".
            Text(
                "信号灯 · ${response.items.size} 盏",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
            // Weight 1f takes all the remaining row width, which pushes the badge to the trailing
            // edge.
            Spacer(Modifier.weight(1f))
            AiBadge(label = "实时", live = true)
        }
    }
}
