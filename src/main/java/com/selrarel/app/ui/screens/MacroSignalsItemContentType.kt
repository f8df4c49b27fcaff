/*
 * Maps an item index to the content type computed from that list element.
 */
package com.selrarel.app.ui.screens

private class MacroSignalsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
