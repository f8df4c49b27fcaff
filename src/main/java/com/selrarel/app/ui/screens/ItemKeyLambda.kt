package com.selrarel.app.ui.screens

// 按下标取列表项并计算其 key
class ItemKeyLambda(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * Throws if index is outside items. The key sees both the index and the item.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
