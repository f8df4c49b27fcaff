/*
 * Dismiss callback that hides the members sheet by setting its flag to false.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowMembersSheetDismiss(private val showMembersSheet: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showMembersSheet.value = false
    }
}
