/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.selrarel.app.ui.screens

internal object MacroRiskNoKey : Function1<Any, Nothing?> {
    override fun invoke(it: Any) = null
}
