/*
 * Callback that clears editing to null, so no existing holding is selected, and then sets showAdd
 * to true.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioItem

internal class EmptyPortfolioAddAction(
    private val editing: MutableState<PortfolioItem?>,
    private val showAdd: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = null
        showAdd.value = true
    }
}
