/*
 * Draws one lazy-list row as a filter chip for a catalyst type, labelled with the type and its
 * catalyst count, and toggles a shared selected type on tap. The selection sits in the passed
 * MutableState, so every chip built on that state reads and writes one value.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.CatalystRow

class CatalystsItemContent(
    private val items: List<String>,
    private val catalysts: List<CatalystRow>,
    private val selectedTypeDelegate: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val value = items[index]
        // Number of catalysts of this type, shown in the chip label
        val count = catalysts.count { it.type == value }

        // Tapping the selected chip clears the selection to null, and tapping any other chip
        // replaces it, so at most one type is selected at a time.
        val onClick: () -> Unit = {
            if (selectedTypeDelegate.value == value) {
                selectedTypeDelegate.value = null
            } else {
                selectedTypeDelegate.value = value
            }
        }

        FilterChip(
            selected = selectedTypeDelegate.value == value,
            onClick = onClick,
            label = {
                Text(
                    "${value} · ${count}",
                    style = MaterialTheme.typography.labelMedium
                )
            }
        )
    }
}
