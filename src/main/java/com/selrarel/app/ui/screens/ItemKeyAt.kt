/*
 * Turns an item-based key lambda into an index-based one, keeping null.
 */
package com.selrarel.app.ui.screens

internal fun itemKeyAt(key: ((Any?) -> Any)?, items: List<Any?>): ((Int) -> Any?)? =
    if (key != null) { index: Int -> key(items[index]) } else null
