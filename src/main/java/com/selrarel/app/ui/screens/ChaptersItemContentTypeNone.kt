/*
 * Content-type function that returns null for any item.
 */
package com.selrarel.app.ui.screens

object ChaptersItemContentTypeNone : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
