/*
 * Lists the current search hits as rows in a column. Each row gets a click handler that PickHit
 * builds from the hit and the shared ticker, name, query and hits states.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.TickerHit

internal class TickerHitsColumn(
    private val hits: MutableState<List<TickerHit>>,
    private val ticker: MutableState<String>,
    private val displayName: MutableState<String>,
    private val query: MutableState<String>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(0.dp, vertical = 4.dp)) {
            hits.value.forEach { hit ->
                val onClick = remember(hit) {
                    PickHit(hit, ticker, displayName, query, hits)
                }
                TickerHitRow(hit, onClick)
            }
        }
    }
}
