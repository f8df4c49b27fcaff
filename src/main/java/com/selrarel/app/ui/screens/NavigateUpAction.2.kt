package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/**
 * Wraps navigateUp as a () -> Unit callback; its Boolean result is discarded.
 */
internal class NavigateUpAction(
    private val navController: NavController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigateUp()
    }
}
