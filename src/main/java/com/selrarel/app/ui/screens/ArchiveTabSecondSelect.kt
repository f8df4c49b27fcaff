package com.selrarel.app.ui.screens

/** Archive tab bar: selects tab index 1. */
internal class ArchiveTabSecondSelect(private val onSelect: (Int) -> Unit) : () -> Unit {
    /**
     * Always passes the fixed index 1, whatever the current selection is.
     */
    override fun invoke(): Unit = onSelect(1)
}
