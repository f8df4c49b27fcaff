package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.api.ResolutionDetail

/**
 * Row content for a lazy list. index is the index into items, and a click passes that row's
 * resolution to onClick.
 */
internal class ResolutionItemContent(
    private val items: List<ResolutionDetail>,
    private val onClick: (ResolutionDetail) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val res: ResolutionDetail = items[index]
        ResolutionRowInline(
            res = res,
            onClick = {
                onClick(res)
            }
        )
    }
}
