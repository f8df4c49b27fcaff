/*
 * Returns composable content that shows a risk item's impact after a fixed label, in small
 * medium-weight text with padding.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.MacroRiskItem

@Composable
internal fun MacroRiskItemImpactText(item: MacroRiskItem): @Composable () -> Unit {
    return {
        // The 6dp horizontal and 2dp vertical padding match the probability label shown in the
        // scenario card's surface.
        Text(
            "影响 ${item.impact}",
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
