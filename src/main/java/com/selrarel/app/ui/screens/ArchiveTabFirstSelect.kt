package com.selrarel.app.ui.screens

/** Archive tab bar: selects tab index 0. */
internal class ArchiveTabFirstSelect(private val onSelect: (Int) -> Unit) : () -> Unit {
    /**
     * Always passes the fixed index 0, whatever the current selection is.
     */
    override fun invoke(): Unit = onSelect(0)
}
