/*
 * Click handler for the remove entry that sets showMenuState to false, closing the menu, then
 * calls onRemove.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class WatchCardRemoveItemAction(
  private val onRemove: Function0<Unit>,
  private val showMenuState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = false
        onRemove()
    }
}
