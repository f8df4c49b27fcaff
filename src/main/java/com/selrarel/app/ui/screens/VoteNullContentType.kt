/*
 * Ignores its item and always returns null as the content type.
 */
package com.selrarel.app.ui.screens

internal object VoteNullContentType {

    @Suppress("UNUSED_PARAMETER")
    fun contentTypeAt(
        item: Any?,
    ): Void? {
        return null
    }
}
