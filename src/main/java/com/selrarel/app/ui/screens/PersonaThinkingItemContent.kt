/*
 * Draws one persona card for a lazy-list index. It pairs the item's meta with that persona's entry
 * in the shared run state, which it looks up by the meta's id.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.ShowcasePersonaMeta
import com.selrarel.app.data.model.ShowcaseRunState

internal class PersonaThinkingItemContent(
    private val items: List<Any?>,
    private val runState: MutableState<ShowcaseRunState>,
) {

    @Composable
    fun Content(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at this index is not a ShowcasePersonaMeta.
        val meta = items[index] as ShowcasePersonaMeta
        PersonaThinkingCard(meta, runState.value.personaState[meta.id])
    }
}
