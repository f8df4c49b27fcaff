/*
 * Used as a click handler; it navigates the held NavController to the time machine route.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

internal class OpenTimemachineAction(private val nav: NavController) : () -> Unit {
    override fun invoke() {
        nav.navigate(Screen.Timemachine.route)
    }
}
