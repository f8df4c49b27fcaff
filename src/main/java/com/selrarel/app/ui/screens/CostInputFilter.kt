package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

// Keeps only digits and decimal points in the cost input.
internal class CostInputFilter(
    private val costDelegate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // More than one dot can survive, e.g. "1..5"; ConfirmAction's parse then rejects it.
        costDelegate.value = it.filter { ch -> ch.isDigit() || ch == '.' }
    }
}
