/*
 * Turns an index into a key by applying key to items[index]. An index outside items throws.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.LeadMover

private class LeadsContentLeaderKey(
    private val key: (LeadMover) -> Any?,
    private val items: List<LeadMover>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
