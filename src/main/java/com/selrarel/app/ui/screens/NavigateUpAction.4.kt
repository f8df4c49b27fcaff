package com.selrarel.app.ui.screens

import androidx.navigation.NavController

/**
 * Exposes navigateUp as a no-arg callback, discarding its Boolean result.
 */
internal class NavigateUpAction(private val navController: NavController) : Function0<Unit> {
  override fun invoke() {
    navController.navigateUp()
  }
}
