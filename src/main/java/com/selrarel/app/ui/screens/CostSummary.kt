/*
 * Shows one row with the cost label on the left and the total on the right. When isHk is true, the
 * total also appears multiplied by hkdCny on a second line. All values come from the parameters,
 * so callers must compute totalCost and the rate.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun CostSummary(
    curCurrency: String,
    totalCost: Double,
    isHk: Boolean,
    hkdCny: Double,
) {
    Row(
        Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text("总成本", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        // The weighted Spacer takes all the free width, which pushes the amount column to the
        // row's end.
        Spacer(Modifier.weight(1f))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            // The amount is currencySymbol(curCurrency) followed by fmt2(totalCost). For example,
            // totalCost 1234.5 gives fmt2(1234.5) after the symbol.
            Text(
                currencySymbol(curCurrency) + fmt2(totalCost),
                style = MaterialTheme.typography.titleMedium,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
            )
            // Hong Kong holdings also show the cost converted to CNY
            if (isHk) {
                // hkdCny is used as given. With totalCost 1000 and hkdCny 0.9, this line shows "≈
                // ¥" plus fmt2(900.0).
                Text(
                    "≈ ¥" + fmt2(totalCost * hkdCny),
                    style = MaterialTheme.typography.labelSmall,
                    fontFamily = FontFamily.Monospace,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}
