/*
 * Maps a list index to the key computed from the item there.
 */
package com.selrarel.app.ui.screens

private class MacroChaptersKey(
    private val key: ((Any?) -> Any),
    private val items: List<Any?>
) : ((Int) -> Any) {
    override fun invoke(index: Int): Any = key(items[index])
}
