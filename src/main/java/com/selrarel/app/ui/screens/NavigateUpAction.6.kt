package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/**
 * Wraps navigateUp as a () -> Unit so it can be passed as a callback.
 */
internal class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
