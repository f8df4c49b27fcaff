/*
 * Used as a click handler; it navigates the held NavController to the pressure radar route.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

internal class OpenPressureRadarAction(private val nav: NavController) : () -> Unit {
    override fun invoke() {
        nav.navigate(Screen.PressureRadar.route)
    }
}
