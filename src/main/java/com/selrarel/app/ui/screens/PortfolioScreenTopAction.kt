/*
 * A row button that opens the add dialog set up for a new entry.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioItem

@Composable
internal fun RowScope.PortfolioScreenTopAction(
    editingDelegate: MutableState<PortfolioItem?>,
    showAddDelegate: MutableState<Boolean>,
) {
    TextButton(onClick = {
        editingDelegate.value = null
        showAddDelegate.value = true
    }) { Text("\u6dfb\u52a0") }
}
