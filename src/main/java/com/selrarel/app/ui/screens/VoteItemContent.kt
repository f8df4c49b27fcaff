/*
 * Renders one vote row for a lazy-list index by casting that item to ShowcaseVote. Any other item
 * type makes the cast throw.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.ShowcaseVote

internal class VoteItemContent(
    private val items: List<Any?>,
) {

    @Composable
    fun Content(
        scope: LazyItemScope,
        index: Int,
    ) {
        val vote = items[index] as ShowcaseVote
        VoteRow(vote)
    }
}
