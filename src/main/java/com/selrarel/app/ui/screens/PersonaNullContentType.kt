/*
 * Ignores its item and always returns null as the content type.
 */
package com.selrarel.app.ui.screens

internal object PersonaNullContentType {

    @Suppress("UNUSED_PARAMETER")
    fun contentTypeAt(
        item: Any?,
    ): Void? {
        return null
    }
}
