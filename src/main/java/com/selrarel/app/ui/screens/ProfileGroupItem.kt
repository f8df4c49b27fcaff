package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

/**
 * Wraps the profile rows in ProfileGroup so they can be placed as one lazy-list item.
 */
internal fun ProfileGroupItem(
    school: State<String>,
    nav: NavController,
    portfolioCount: MutableState<Int>
): @Composable LazyItemScope.() -> Unit = {
    ProfileGroup(ProfileGroupContent(school, nav, portfolioCount))
}
