/*
 * List item that draws the response's sentiment through SentimentBar; it can only be called inside
 * a lazy list item scope.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.StockPulseResponse

internal class SentimentBarItem(
    private val response: StockPulseResponse,
) {
    @Composable
    fun LazyItemScope.Content() {
        SentimentBar(response.sentiment)
    }
}
