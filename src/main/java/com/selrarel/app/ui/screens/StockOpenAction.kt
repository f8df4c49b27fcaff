/*
 * Callable handler for choosing a search hit: it saves the ticker to the watch list, navigates to
 * that ticker's detail route and empties the query.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Adds the ticker to the watch list, opens its detail screen and clears the query. */
internal class StockOpenAction(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val hit: TickerHit,
    private val prefs: SelrarelPrefs,
    private val queryState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The save runs in a launched coroutine, so navigation and clearing the query do not wait
        // for it to finish.
        scope.launch { prefs.addWatch(hit.ticker) }
        navController.navigate(Screen.StockDetail(hit.ticker).route)
        queryState.value = ""
    }
}
