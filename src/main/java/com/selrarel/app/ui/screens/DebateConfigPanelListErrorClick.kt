/*
 * Click handler that does nothing when run, shared as a single object.
 */
package com.selrarel.app.ui.screens

internal object DebateConfigPanelListErrorClick : () -> Unit {
    override fun invoke() {}
}
