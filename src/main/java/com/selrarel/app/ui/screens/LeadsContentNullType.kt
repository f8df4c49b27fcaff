/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package com.selrarel.app.ui.screens

private class LeadsContentNullType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
