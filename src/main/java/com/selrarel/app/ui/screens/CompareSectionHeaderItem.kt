/*
 * Lazy-list item that renders one comparison section's label through SectionHeader.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.model.CompareSection

@Composable
fun LazyItemScope.CompareSectionHeaderItem(section: CompareSection) {
    SectionHeader(section.label)
}
