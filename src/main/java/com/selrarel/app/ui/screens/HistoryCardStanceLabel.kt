/*
 * Shows a history item's stance as small semi-bold text in the caller's stanceColor, with wording
 * from stanceLabelOf applied to the item's consensusLabel. As a @Composable () -> Unit, an
 * instance can go wherever a content lambda is expected.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.HistoryItem

internal class HistoryCardStanceLabel(
    private val item: HistoryItem,
    private val stanceColor: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 8dp by 3dp padding sits around the text itself, so any background the caller draws
        // extends that far past the label.
        Text(
            stanceLabelOf(item.consensusLabel),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = stanceColor,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
