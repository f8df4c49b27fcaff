package com.selrarel.app.ui.screens

/**
 * Does nothing; being a stateless singleton, one instance serves every caller.
 */
internal object DebateConfigPanelEmptyAction4 : () -> Unit {
    override fun invoke() {}
}
