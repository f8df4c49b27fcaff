/*
 * Builds a lazy-list key from a turn's round, side and persona id.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.DebateTurn

internal object DebateTurnKey : (DebateTurn) -> String {
    override fun invoke(it: DebateTurn): String = "${it.round}-${it.side}-${it.personaId}"
}
