/*
 * Lazy-list item that passes the arbiter text, running flag, error text and run callback straight
 * through to ArbiterCard.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.CompareTableArbiterItem(
    arbiterText: String,
    arbiterRunning: Boolean,
    arbiterError: String,
    onRunArbiter: () -> Unit
) {
    ArbiterCard(
        arbiterText,
        arbiterRunning,
        arbiterError,
        onRunArbiter
    )
}
