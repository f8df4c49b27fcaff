/*
 * Renders a small medium-weight caption naming the school the list is sorted by, taken from a
 * State holding the raw school key.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** 学派排序提示标签。 */
@Composable
internal fun SchoolSortLabel(school: State<String>) {
    // Reading school.value here makes the label follow state changes; the key is mapped by
    // schoolDisplayName before quoting.
    Text(
        text = "按「${schoolDisplayName(school.value)}」排序",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
    )
}
