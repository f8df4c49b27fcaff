/*
 * Helpers for showing market figures. Percentage inputs are fractions, and pctColor and formatPct
 * treat anything within 1e-9 of zero as zero.
 */
package com.selrarel.app.ui.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun pctColor(d: Double): Color {
    return when {
        d > 1e-9 -> MaterialTheme.colorScheme.error
        d < -1e-9 -> MaterialTheme.colorScheme.secondary
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

/**
 * 0.0123 gives +1.23%. Negatives keep the minus sign that format prints.
 */
fun formatPct(value: Double, decimals: Int = 2): String {
    val sign = if (value > 1e-9) "+" else ""
    return "$sign${"%.${decimals}f".format(value * 100)}%"
}

fun formatLargeNumber(value: Double, decimals: Int = 2): String {
    if (value.isNaN() || value.isInfinite()) return "—"
    val sign = if (value < 0) "-" else ""
    val abs = kotlin.math.abs(value)
    return when {
        abs >= 1e8 -> "$sign${"%.${decimals}f".format(abs / 1e8)}亿"
        abs >= 1e4 -> "$sign${"%.${decimals}f".format(abs / 1e4)}万"
        // Values from 1 up to 1e4 show with grouping and no decimals, e.g. 1234.5 shows as 1,235
        // under an English locale. Larger values use the branches above, so 123456789 gives 1.23亿.
        abs >= 1.0 -> "$sign${"%,.0f".format(abs)}"
        else -> "$sign${"%.${decimals}f".format(abs)}"
    }
}

fun formatPrice(value: Double, decimals: Int = 2): String =
    if (value.isNaN() || value.isInfinite()) "—"
    else "%,.${decimals}f".format(value)

fun formatUpside(value: Double): String = formatPct(value)
