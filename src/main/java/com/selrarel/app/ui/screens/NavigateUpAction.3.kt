package com.selrarel.app.ui.screens

import androidx.navigation.NavController

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class NavigateUpAction(
    private val navController: NavController,
) : () -> Unit {
    /**
     * Goes back one destination; the Boolean result of navigateUp is dropped.
     */
    override fun invoke() {
        navController.navigateUp()
    }
}
