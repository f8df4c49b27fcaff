/*
 * Shows the empty-portfolio placeholder as a list item, with an add callback.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selrarel.app.data.model.PortfolioItem

internal class EmptyPortfolioItem(
    private val editing: MutableState<PortfolioItem?>,
    private val showAdd: MutableState<Boolean>,
) {
    /**
     * remember has no keys here, so it keeps the first action and the editing and showAdd holders
     * from that first composition.
     */
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.invoke() = EmptyPortfolio(onAdd = remember { EmptyPortfolioAddAction(editing, showAdd) })
}
