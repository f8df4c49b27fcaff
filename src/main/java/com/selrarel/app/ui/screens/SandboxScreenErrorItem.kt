/*
 * Lazy-list item that shows the current list error in an ErrorBlock with no retry action.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selrarel.app.ui.components.ErrorBlock

internal class SandboxScreenErrorItem(private val listError: MutableState<String?>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // checkNotNull throws IllegalStateException if the error is null when this item composes.
        ErrorBlock(checkNotNull(listError.value), onRetry = null)
    }
}
