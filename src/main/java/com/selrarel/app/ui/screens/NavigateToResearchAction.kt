package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

/**
 * Callback that opens the Research screen through its route.
 */
class NavigateToResearchAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Research.route)
    }
}
