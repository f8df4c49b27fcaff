/*
 * Callback that sets the held menu-expanded state to true each time it runs.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

private class MacroSubchapterOpenMenuInner(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { menuExpanded.value = true }
}
