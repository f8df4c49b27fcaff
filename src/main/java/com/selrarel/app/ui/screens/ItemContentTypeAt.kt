/*
 * Turns an item-based content-type lambda into an index-based one, keeping null.
 */
package com.selrarel.app.ui.screens

internal fun itemContentTypeAt(contentType: ((Any?) -> Any?)?, items: List<Any?>): ((Int) -> Any?)? =
    if (contentType != null) { index: Int -> contentType(items[index]) } else null
