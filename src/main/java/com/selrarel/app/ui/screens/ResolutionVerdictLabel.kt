/*
 * Draws a resolution's verdict label as small, semibold, primary-coloured text with compact
 * padding.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.api.ResolutionDetail

/**
 * Holds one resolution and, when invoked as composable content, renders only its
 * payload.verdictLabel.
 */
internal class ResolutionVerdictLabel(
    private val res: ResolutionDetail,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding is 10 dp on each side horizontally and 3 dp vertically, and typography and
        // colour come from the current MaterialTheme.
        Text(
            text = res.payload.verdictLabel,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary
        )
    }
}
