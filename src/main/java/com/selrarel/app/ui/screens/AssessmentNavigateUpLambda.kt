/*
 * Goes back one screen by calling navigateUp on the controller it holds.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController

internal class AssessmentNavigateUpLambda(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
