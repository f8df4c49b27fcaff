/*
 * Keeps typed text to uppercase letters and digits, cut to six characters; for example "brk.b"
 * becomes "BRK.B" and then "BRKB".
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class InputFilter(
    private val input: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        input.value = it.uppercase().filter { c -> c.isLetterOrDigit() }.take(6)
    }
}
