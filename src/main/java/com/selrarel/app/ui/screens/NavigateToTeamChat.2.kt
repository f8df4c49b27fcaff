package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.nav.Screen

class NavigateToTeamChat(
    private val nav: NavController,
    private val item: WatchlistItem,
) : () -> Unit {
    override fun invoke() {
        // Opens team chat for this item's archive, always with the "schools" argument.
        nav.navigate(Screen.TeamChat(item.archiveId, "schools").route)
    }
}
