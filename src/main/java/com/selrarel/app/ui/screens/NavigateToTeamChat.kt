package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrarel.app.data.api.ResolutionDetail
import com.selrarel.app.nav.Screen

internal class NavigateToTeamChat(
    private val navController: NavController,
    private val data: MutableState<ResolutionDetail?>
) : () -> Unit {
    override fun invoke() {
        val controller = navController
        // Read when invoked, not at construction; throws NullPointerException if the detail is
        // still null.
        val detail: ResolutionDetail = data.value!!
        val rid = detail.rid
        controller.navigate(Screen.TeamChat(rid, "joint").route)
    }
}
