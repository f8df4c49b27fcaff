/*
 * Callable object that navigates to the assessment screen's route when invoked.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

/** 进入评估页。 */
internal class SchoolTestAction(private val nav: NavController) : () -> Unit {

    override fun invoke() {
        nav.navigate(Screen.Assessment.route)
    }
}
