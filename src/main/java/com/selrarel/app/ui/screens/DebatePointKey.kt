/*
 * Builds a lazy-list key from a point's round, side and claim text hash.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.DebatePoint

internal object DebatePointKey : (DebatePoint) -> String {
    override fun invoke(it: DebatePoint): String = "${it.round}-${it.side}-${it.claim.hashCode()}"
}
