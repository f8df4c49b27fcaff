/*
 * Lazy-list item that draws the section row at index through MetricRow and passes the response's
 * column count; index must be a valid position in section.rows.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.CompareResponse
import com.selrarel.app.data.model.CompareSection

@Composable
fun LazyItemScope.CompareSectionMetricItem(
    section: CompareSection,
    data: CompareResponse,
    index: Int
) {
    MetricRow(
        section.rows[index],
        data.columns.size
    )
}
