package com.selrarel.app.ui.screens

/**
 * Each call passes the stored key k to onSelect, as a click handler.
 */
internal class StanceChipSelectAction(
    private val onSelect: (String) -> Unit,
    private val k: String,
) : () -> Unit {
    override fun invoke() { onSelect(k) }
}
