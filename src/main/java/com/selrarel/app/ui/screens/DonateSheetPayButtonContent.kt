/*
 * Fills the pay button's row according to the shared creating flag. While the flag is true it
 * shows a small white spinner, and otherwise the white donation label. It recomposes whenever the
 * flag changes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class DonateSheetPayButtonContent(
    private val creating: androidx.compose.runtime.MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (creating.value) {
            // The 20 dp size and 2 dp stroke keep the spinner small enough to sit inside the
            // button row in place of the label.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text("用支付宝打赏 0.01 元", color = Color.White, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
        }
    }
}
