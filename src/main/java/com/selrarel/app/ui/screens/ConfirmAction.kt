package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

// Confirms only when the ticker is set and shares and cost are positive numbers.
internal class ConfirmAction(
    private val onConfirm: (String, Double, Double) -> Unit,
    private val sharesDelegate: MutableState<String>,
    private val costDelegate: MutableState<String>,
    private val tickerDelegate: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Empty or unparsable text returns without calling onConfirm, leaving the input as typed.
        val s = sharesDelegate.value.toDoubleOrNull() ?: return
        val c = costDelegate.value.toDoubleOrNull() ?: return
        // Zero or negative values are refused; a whitespace-only ticker counts as blank.
        if (tickerDelegate.value.isBlank() || s <= 0 || c <= 0) return
        onConfirm(tickerDelegate.value, s, c)
    }
}
