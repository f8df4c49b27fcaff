/*
 * Turns an index into a content type by applying contentType to items[index]. An index outside
 * items throws.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.LeadMover

private class LeadsContentMoverType(
    private val contentType: (LeadMover) -> Any?,
    private val items: List<LeadMover>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
