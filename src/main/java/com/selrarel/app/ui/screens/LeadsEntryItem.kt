/*
 * Wraps LeadsEntryCard as a lazy-list item whose click navigates the given NavController to the
 * leads route.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.selrarel.app.nav.Screen

/** 线索卡片入口；点击进线索列表。 */
@Composable
internal fun LazyItemScope.LeadsEntryItem(nav: NavController) {
    LeadsEntryCard(onClick = { nav.navigate(Screen.Leads.route) })
}
