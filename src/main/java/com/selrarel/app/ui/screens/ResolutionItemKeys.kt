/*
 * Turns a per-resolution key function into an index lookup over items, returning the key as Any.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ResolutionDetail

internal class ResolutionItemKeys(
    private val key: (ResolutionDetail) -> String,
    private val items: List<ResolutionDetail>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any =
        key.invoke(items[index])

}
