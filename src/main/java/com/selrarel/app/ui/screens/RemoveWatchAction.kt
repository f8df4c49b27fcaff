/*
 * Click handler that removes the item's ticker from prefs in a coroutine launched on the given
 * scope, so invoke returns before removal finishes.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemoveWatchAction(
    private val scope: CoroutineScope,
    private val prefs: SelrarelPrefs,
    private val item: WatchlistItem,
) : () -> Unit {
    override fun invoke() {
        scope.launch { prefs.removeWatch(item.ticker) }
    }
}
