/*
 * Two composables that draw a hit's ticker symbol as SemiBold text in the onPrimaryContainer
 * colour; they differ only in type size, padding and font family.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.TickerHit

/** Inline ticker badge text. */
@Composable
internal fun TickerLabel(hit: TickerHit) {
    // Uses labelSmall with 6 dp horizontal padding and a monospace font, so each character takes
    // the same width.
    Text(
        hit.ticker,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}

/** Ticker label inside each search hit row. */
@Composable
internal fun SearchHitTickerLabel(hit: TickerHit) {
    // Uses labelMedium with 8 dp horizontal padding and keeps the theme's font family.
    Text(
        text = hit.ticker,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}
