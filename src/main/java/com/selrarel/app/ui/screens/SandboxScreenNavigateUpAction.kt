/*
 * Click action that moves back through the given NavController by calling navigateUp.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

internal class SandboxScreenNavigateUpAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
