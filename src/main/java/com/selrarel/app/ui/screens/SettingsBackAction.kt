/*
 * Back handler that leaves this screen through the NavController's navigateUp.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

internal class SettingsBackAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
