/*
 * Shows a quote's fractional change as a signed percentage label in monospace, colored with the
 * caller-supplied color.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.Quote

@Composable
internal fun QuoteRowChangeBadge(q: Quote, pctColor: Color) {
    // Negative values get their minus from the formatting, so only zero and above get an explicit
    // plus.
    val sign = if (q.changePct >= 0) "+" else ""
    // A changePct of 0.0123 formats to "1.23" and then "+1.23%"; the separator follows the default
    // locale.
    val pct = String.format("%.2f", q.changePct * 100).let { "$sign$it%" }
    Text(
        pct,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = pctColor,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Monospace,
        style = MaterialTheme.typography.labelMedium,
    )
}
