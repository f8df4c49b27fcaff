/*
 * Callback that only sets showMenuState to false, closing the menu with no other effect.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class WatchCardShowMenuFalse(
  private val showMenuState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = false
    }
}
