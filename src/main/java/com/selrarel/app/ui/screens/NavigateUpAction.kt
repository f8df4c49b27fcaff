package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/** Nav-up handler: navigates up one destination. */
internal class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // The returned Boolean, telling whether navigation happened, is ignored here.
        navController.navigateUp()
    }
}
