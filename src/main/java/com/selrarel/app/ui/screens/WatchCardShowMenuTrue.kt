/*
 * Callback that only sets showMenuState to true, opening the menu with no other effect.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class WatchCardShowMenuTrue(
  private val showMenuState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showMenuState.value = true
    }
}
