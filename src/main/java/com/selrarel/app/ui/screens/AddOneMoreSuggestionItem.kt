/*
 * Wraps the AddOneMoreSuggestion composable as a lazy-list item body. It passes the current school
 * value, the shown watch tickers as a set, and two ticker callbacks: one adds the ticker to prefs
 * in a coroutine launched on scope, the other navigates to that ticker's detail route.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddOneMoreSuggestionItem(
    private val displayWatch: List<String>,
    private val schoolState: State<String>,
    private val scope: CoroutineScope,
    private val prefs: SelrarelPrefs,
    private val nav: NavController,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading schoolState.value during composition makes this item recompose when that state
        // changes.
        AddOneMoreSuggestion(
            schoolState.value,
            displayWatch.toSet(),
            { tk -> scope.launch { prefs.addWatch(tk) } },
            { tk -> nav.navigate(Screen.StockDetail(tk).route) },
        )
    }
}
