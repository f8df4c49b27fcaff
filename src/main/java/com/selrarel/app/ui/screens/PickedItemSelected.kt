/*
 * Records the chosen history entry and closes the picker, so a single selection both fills the
 * pick and dismisses the list.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.HistoryItem

internal class PickedItemSelected(
    private val pickedItem: MutableState<HistoryItem?>,
    private val pickerOpen: MutableState<Boolean>
) : (HistoryItem) -> Unit {
    override fun invoke(item: HistoryItem) {
        pickedItem.value = item
        pickerOpen.value = false
    }
}
