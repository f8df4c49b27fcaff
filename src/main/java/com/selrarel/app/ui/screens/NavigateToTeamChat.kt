package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrarel.app.data.api.ResolutionDetail
import com.selrarel.app.nav.Screen
import com.selrarel.app.data.model.WatchlistItem

internal class NavigateToJointChat(
    private val navController: NavController,
    private val data: MutableState<ResolutionDetail?>
) : () -> Unit {
    override fun invoke() {
        // Throws NullPointerException if the state still holds null, so invoke only after the
        // detail has been set.
        val detail: ResolutionDetail = data.value!!
        // Opens the team chat keyed by the detail's rid, with the "joint" mode string.
        navController.navigate(Screen.TeamChat(detail.rid, "joint").route)
    }
}

class NavigateToTeamChat(
    private val nav: NavController,
    private val item: WatchlistItem,
) : () -> Unit {
    override fun invoke() {
        // Keys the same team-chat route by the item's archiveId, passing "schools" instead of
        // "joint".
        nav.navigate(Screen.TeamChat(item.archiveId, "schools").route)
    }
}
