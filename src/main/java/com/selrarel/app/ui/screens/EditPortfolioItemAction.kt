/*
 * Click callback for an existing holding. It puts that holding into editing and then sets showAdd
 * to true.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioItem

internal class EditPortfolioItemAction(
    private val item: PortfolioItem,
    private val editing: MutableState<PortfolioItem?>,
    private val showAdd: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = item
        showAdd.value = true
    }
}
