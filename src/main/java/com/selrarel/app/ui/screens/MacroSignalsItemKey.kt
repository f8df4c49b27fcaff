/*
 * Maps an item index to the key computed from that list element.
 */
package com.selrarel.app.ui.screens

private class MacroSignalsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = key(items[it])
}
