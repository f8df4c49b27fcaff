/*
 * Copies each selected stance filter value into the shared state as given, with no trimming or
 * length limit.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class StanceFilterChangeHandler(
    private val stanceFilterState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        stanceFilterState.value = it
    }
}
