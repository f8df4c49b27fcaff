/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.selrarel.app.ui.screens

private object NullContentType : (Any?) -> Any? {
    override fun invoke(idx: Any?): Any? = null
}
