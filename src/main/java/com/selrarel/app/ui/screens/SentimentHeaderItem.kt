/*
 * Draws the header row of the sentiment section in a lazy list: an icon, a bold title with the
 * number of posts in the response, and a source label in the outline color pushed to the far end.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.StockPulseResponse

internal class SentimentHeaderItem(
    private val response: StockPulseResponse,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.padding(top = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("💬", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.width(6.dp))
            // The count comes from posts.size, so an empty post list shows zero rather than hiding
            // the header.
            Text(
                "股吧热议 · ${response.posts.size}",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            // The weighted spacer takes all leftover width, so the source label sits flush right.
            Spacer(Modifier.weight(1f))
            Text(
                "数据源 东方财富股吧",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
