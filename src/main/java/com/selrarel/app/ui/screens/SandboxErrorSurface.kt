/*
 * Draws a rounded surface in the error-container color as a lazy list item, with the warning text
 * inside it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class SandboxErrorSurface(
    private val error: MutableState<String?>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Surface(shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.errorContainer) {
            // The trailing () invokes the freshly built SandboxErrorText right away. That instance
            // reads the same holder, so the text follows the holder's current value.
            SandboxErrorText(error)()
        }
    }
}
