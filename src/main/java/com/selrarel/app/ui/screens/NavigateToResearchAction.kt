/*
 * Wraps navigation to the research screen's route as a reusable no-argument function object;
 * navigateToWatchlist builds one and calls it at once.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

class NavigateToResearchAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Research.route)
    }
}

/** 自选股在「研究」tab 上。 */
internal fun navigateToWatchlist(navController: NavController) = NavigateToResearchAction(navController)()
