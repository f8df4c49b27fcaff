/*
 * Copies the chosen hit's ticker and name into the form state, then empties the query text and the
 * hit list.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TickerHit

// Applies the chosen search hit and resets the search.
internal class PickHit(
    val hit: TickerHit,
    val tickerDelegate: MutableState<String>,
    val displayNameDelegate: MutableState<String>,
    val queryDelegate: MutableState<String>,
    val hitsDelegate: MutableState<List<TickerHit>>
) : Function0<Unit> {
    /**
     * The ticker and name come from the captured hit, not from the current query.
     */
    override fun invoke() {
        tickerDelegate.value = hit.ticker
        displayNameDelegate.value = hit.name
        queryDelegate.value = ""
        hitsDelegate.value = emptyList()
    }
}
