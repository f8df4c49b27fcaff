/*
 * Item-key function that returns null for every item.
 */
package com.selrarel.app.ui.screens

object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
