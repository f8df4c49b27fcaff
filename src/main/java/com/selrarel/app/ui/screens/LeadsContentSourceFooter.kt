/*
 * Footer lazy-list item that shows a one-line data-source note stamped with response.asOf. The
 * note sits below an 8 dp gap, in the outline colour and the labelSmall style.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.LeadsHotResponse

private class LeadsContentSourceFooter(
    private val response: LeadsHotResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // This gap separates the footer from the item above. It is in addition to the text's own
        // 16 dp padding, so there are 24 dp above the text.
        Spacer(Modifier.height(8.dp))
        Text(
            text = "数据源:东方财富 · 5 min 缓存 · ${response.asOf} 截",
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
