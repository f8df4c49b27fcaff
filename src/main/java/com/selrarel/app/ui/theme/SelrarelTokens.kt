/*
 * Maps semantic string keys for chart hints, temperature tones, signal lights, valuation
 * percentiles and stances to Compose colors. Some branches return fixed ARGB literals and others
 * read slots from the current MaterialTheme color scheme. Reading the color scheme is why each
 * function is @Composable, so they can only be called from composable code. No state is shared
 * between the functions, and each has a catch-all branch, so unmatched input gets a default color
 * rather than failing.
 */
package com.selrarel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import java.util.Locale

/**
 * M3 ColorScheme 主槽之外的语义色彩:图表、温度、信号灯、估值分位、立场。
 */
object SelrarelTokens {

    /** 按语义 hint 取图表色;未知 hint 回落 primary。 */
    @Composable
    fun chart(hint: String): Color = when (hint) {
        "success" -> Color(0xFF22C55E)
        "warning" -> Color(0xFFF59E0B)
        "error" -> MaterialTheme.colorScheme.error
        "primary" -> MaterialTheme.colorScheme.primary
        "secondary" -> MaterialTheme.colorScheme.secondary
        "tertiary" -> MaterialTheme.colorScheme.tertiary
        "muted" -> MaterialTheme.colorScheme.outline
        else -> MaterialTheme.colorScheme.primary
    }

    /** 温度档 → 颜色(不区分大小写);未知档用 onSurface。 */
    @Composable
    fun tone(tone: String): Color = when (tone.lowercase(Locale.ROOT)) {
        "hot" -> MaterialTheme.colorScheme.error
        "warm" -> Color(0xFFD97706)
        "cool" -> MaterialTheme.colorScheme.secondary
        "cold" -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.onSurface
    }

    /** 信号灯底(green/red/else tertiaryContainer)。 */
    @Composable
    fun signalBg(light: String): Color = when (light) {
        "green" -> MaterialTheme.colorScheme.secondaryContainer
        "red" -> MaterialTheme.colorScheme.errorContainer
        else -> MaterialTheme.colorScheme.tertiaryContainer
    }

    /**
     * Gives the dot color for the same light keys as signalBg. Matching is exact and
     * case-sensitive, so "Green" falls through to the fixed amber default.
     */
    @Composable
    fun signalDot(light: String): Color = when (light) {
        "green" -> Color(0xFF22C55E)
        "red" -> MaterialTheme.colorScheme.error
        else -> Color(0xFFF59E0B)
    }

    /** 估值分位 → (底色, 前景色):>= 70 errorContainer / <= 30 绿 / 其余 surfaceVariant。 */
    @Composable
    fun valuationPercentile(d: Double): Pair<Color, Color> = when {
        // Branches are tested top to bottom, so boundaries go to the extremes: 70.0 gets the error
        // pair, 30.0 the green pair and 50.0 the neutral pair. NaN fails both comparisons and
        // lands in the neutral branch.
        d >= 70 -> MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.error
        // This pair is fixed light green with dark green text and does not follow the theme's
        // color scheme.
        d <= 30 -> Color(0xFFDCFCE7) to Color(0xFF166534)
        else -> MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurfaceVariant
    }

    /** 立场 → (底色, 前景色):看多(bull/long/多)红,看空(bear/short/空)绿,其余 tertiaryContainer。 */
    @Composable
    fun stance(stance: String): Pair<Color, Color> {
        // Latin keywords are matched on a copy lowercased with Locale.ROOT, so results do not
        // depend on the device locale. The CJK characters are matched on the original string.
        val lower = stance.lowercase(Locale.ROOT)
        return when {
            // This is substring matching, so "bullish" or "long-term" also match. Because the
            // bullish branch is tested first, a value containing both "long" and "short" gets the
            // red pair.
            lower.contains("bull") || lower.contains("long") || stance.contains("多") ->
                Color(0xFFFEE2E2) to Color(0xFFB91C1C)
            // This branch is reached only when no bullish keyword is present; for example,
            // "bearish" yields the green pair.
            lower.contains("bear") || lower.contains("short") || stance.contains("空") ->
                Color(0xFFDCFCE7) to Color(0xFF166534)
            else -> MaterialTheme.colorScheme.tertiaryContainer to MaterialTheme.colorScheme.onTertiaryContainer
        }
    }
}
