/*
 * Builds a lazy-list item showing the call-to-action for the latest resolution; a click navigates
 * to that resolution's detail route.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

/**
 * lastResolutionId must be non-null both when the item draws and when it is clicked, because its
 * value is read again at click time.
 */
internal fun ResolutionCtaItem(
    lastResolutionId: MutableState<String?>,
    navController: NavController,
): @Composable LazyItemScope.() -> Unit = {
    ResolutionCta(
        resolutionId = lastResolutionId.value!!,
        onClick = {
            navController.navigate(Screen.ResolutionDetail(lastResolutionId.value!!).route)
        },
    )
}
