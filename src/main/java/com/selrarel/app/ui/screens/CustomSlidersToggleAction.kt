/*
 * Wraps a no-argument toggle callback and calls it unchanged on each invoke.
 */
package com.selrarel.app.ui.screens

internal class CustomSlidersToggleAction(
    private val onToggle: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onToggle()
    }
}
