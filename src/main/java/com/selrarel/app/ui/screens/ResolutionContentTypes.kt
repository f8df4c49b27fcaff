/*
 * Turns a per-resolution content-type function into an index lookup over the items list.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ResolutionDetail

internal class ResolutionContentTypes(
    private val contentType: (ResolutionDetail) -> Nothing?,
    private val items: List<ResolutionDetail>,
) : Function1<Int, Nothing?> {
    /**
     * Returns only null, because Nothing? has no other value; an index outside items throws.
     */
    override fun invoke(index: Int): Nothing? =
        contentType.invoke(items[index])

}
