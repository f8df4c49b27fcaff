/*
 * Callable object that navigates to the portfolio screen route when invoked.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

internal class PortfolioAction(private val nav: NavController) : () -> Unit {

    override fun invoke() {
        nav.navigate(Screen.Portfolio.route)
    }
}
