/*
 * Fills a lazy list from shared state: first a header given the current item count, then one row
 * per resolution, and clicking a row opens that resolution's detail route.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrarel.app.data.api.ResolutionDetail
import com.selrarel.app.nav.Screen

class ResolutionListContent(
    private val items: MutableState<List<ResolutionDetail>>,
    private val navController: NavController,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            ResolutionListHero(items.value.size)
        }
        // Rows come from items.value each time invoke runs, not from a list captured at
        // construction.
        lazyColumn.items(
            items = items.value,
            contentType = { null },
        ) { r: ResolutionDetail ->
            ResolutionRow(
                r,
                { navController.navigate(Screen.ResolutionDetail(r.resolutionId).route) },
            )
        }
    }
}
