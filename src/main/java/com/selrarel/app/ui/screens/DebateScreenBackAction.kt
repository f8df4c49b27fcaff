/*
 * Back action that asks the given NavController to move up one destination.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

internal class DebateScreenBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
