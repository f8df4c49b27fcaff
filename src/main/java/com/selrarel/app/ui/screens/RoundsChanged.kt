/*
 * Writes the given round count into shared state as passed, with no clamping.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class RoundsChanged(private val rounds: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(count: Int) {
        rounds.value = count
    }
}
