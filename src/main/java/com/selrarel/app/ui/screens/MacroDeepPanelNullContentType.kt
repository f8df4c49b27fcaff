/*
 * Supplies a null content type for any lazy-list item it is given.
 */
package com.selrarel.app.ui.screens

internal object MacroDeepPanelNullContentType : (Any?) -> Nothing? {
    override operator fun invoke(index: Any?): Nothing? = null
}
