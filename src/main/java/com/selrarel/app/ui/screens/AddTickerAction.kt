/*
 * Adds the trimmed input text to the ticker list when called with no arguments, then clears the
 * input field.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddTickerAction(
    private val tickers: SnapshotStateList<String>,
    private val input: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        val t = input.value.trim()
        // Blank text, duplicates and any entry past the fifth are ignored and leave the input as
        // typed, so the list never grows beyond five.
        if (t.isNotEmpty() && t !in tickers && tickers.size < 5) {
            tickers.add(t)
            input.value = ""
        }
    }
}
