package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/**
 * Lets navigateUp be passed wherever a () -> Unit callback is expected.
 */
class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
