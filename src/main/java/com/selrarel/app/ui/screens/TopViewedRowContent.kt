/*
 * Draws one most-viewed entry as a single compact row. The ticker comes first in bold monospace
 * primary color, then the company name in the default text color, then a rounded badge holding the
 * access count. All values are read from the HistoryTopViewed passed at construction. The class is
 * a @Composable () -> Unit, so the caller can pass an instance as the content of a clickable
 * surface, paired with a navigate action for the same entry.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.HistoryTopViewed

internal class TopViewedRowContent(
    private val viewed: HistoryTopViewed,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Monospace keeps tickers of equal length the same width, so company names line up
            // across rows.
            Text(
                viewed.ticker,
                style = MaterialTheme.typography.labelSmall,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.width(4.dp))
            Text(
                viewed.companyName,
                style = MaterialTheme.typography.labelSmall,
            )
            // The wider 6dp gap separates the name from the badge more than the 4dp gap between
            // ticker and name.
            Spacer(Modifier.width(6.dp))
            // The surfaceVariant background with onSurfaceVariant text keeps the badge readable on
            // the row's own surface.
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                // The count is followed by the suffix 次, so an accessCount of 12 renders as "12次".
                Text(
                    "${viewed.accessCount}次",
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
                    style = MaterialTheme.typography.labelSmall,
                    fontFamily = FontFamily.Monospace,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
