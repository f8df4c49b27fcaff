/*
 * Lazy-list item that gives AiPickHero the seed picks for the current school and connects its two
 * pick actions to the watchlist and to navigation.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.AiPickHeroItem(
    school: State<String>,
    scope: CoroutineScope,
    nav: NavController,
    prefs: SelrarelPrefs
) {
    val s = school.value
    // The seed list is rebuilt only when the school string changes, not on every recomposition.
    val list = remember(s) { seedsForSchool(s) }
    // A single pick saves its ticker in a coroutine and navigates at once without waiting for the
    // save; the other action saves the first value of each seed pair.
    AiPickHero(
        school.value,
        list,
        { tk -> scope.launch { prefs.addWatch(tk) }; nav.navigate(Screen.StockDetail(tk).route) },
        { scope.launch { for ((t, _) in list) prefs.addWatch(t) } }
    )
}
