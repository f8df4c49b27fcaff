/*
 * Supplies the two items of a subchapter's dropdown menu, copy first and share second, as a
 * composable lambda over ColumnScope.
 */
package com.selrarel.app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.Subchapter

internal class SubchapterMenuContent(
    private val ctx: Context,
    private val sub: Subchapter,
    private val menuExpanded: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Each click action is built again from ctx, sub and menuExpanded on every recomposition. The
     * labels come from SubchapterMenuLabels rather than being written inline here.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        DropdownMenuItem(
            text = SubchapterMenuLabels.copyLabel,
            onClick = CopySubchapterAction(ctx, sub, menuExpanded),
        )
        DropdownMenuItem(
            text = SubchapterMenuLabels.shareLabel,
            onClick = ShareSubchapterAction(ctx, sub, menuExpanded),
        )
    }
}
