/*
 * Binds a tab key, which may be null, to the selection callback so invoking it passes that key.
 */
package com.selrarel.app.ui.screens

internal data class RadarTabsSelectAction(
    private val onSelect: (String?) -> Unit,
    private val key: String?,
) : () -> Unit {
    override fun invoke() = onSelect(key)
}
