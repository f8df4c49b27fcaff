/*
 * Turns a per-item key function into an index lookup over a fixed signal list; an out-of-range
 * index throws.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.MacroSignal

internal class MacroRiskKeyAt(
    private val key: Function1<Any,Any?>,
    private val items: List<MacroSignal>,
) : Function1<Int, Any?> {
    override fun invoke(it: Int) = key(items[it])
}
