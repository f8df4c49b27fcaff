/*
 * Acts as a callback that turns each resolution it is given into a navigation to that resolution's
 * route.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.api.ResolutionDetail
import com.selrarel.app.nav.Screen

/** Opens the detail screen of a resolution. */
internal class OpenResolutionDetail(private val navController: NavController) :
    (ResolutionDetail) -> Unit {
    override fun invoke(res: ResolutionDetail) {
        // The route carries only the resolutionId, so the detail screen sees no other field.
        navController.navigate(Screen.ResolutionDetail(res.resolutionId).route)
    }
}
