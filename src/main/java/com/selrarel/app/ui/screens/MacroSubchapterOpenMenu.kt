/*
 * Click callback that opens a menu by setting the shared expanded state to true.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class MacroSubchapterOpenMenu(private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { menuExpanded.value = true }
}
