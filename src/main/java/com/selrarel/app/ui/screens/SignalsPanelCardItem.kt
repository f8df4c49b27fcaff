/*
 * Renders the signal panel's summary row as a lazy list item: a rounded, translucent full-width
 * surface with the total light count on the left and up to three colour count chips pushed to the
 * right. Callers build it through the companion invoke, which wraps the list and three counts in
 * the private Impl. The counts are shown as given and are not recomputed from lights.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.SignalLightRow

/** 信号面板的汇总卡片：信号总数与红/黄/绿计数 */
fun interface SignalsPanelCardItem {
    @Composable
    fun LazyItemScope.Content()

    private class Impl(
        private val lights: List<SignalLightRow>,
        private val redCount: Int,
        private val yellowCount: Int,
        private val greenCount: Int,
    ) : SignalsPanelCardItem {
        @Composable
        override fun LazyItemScope.Content() {
            // An alpha of 0.4 lets whatever lies behind the card show through the surfaceVariant
            // tint.
            val bgColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
            val cardShape = RoundedCornerShape(10.dp)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = cardShape,
                color = bgColor,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        "${lights.size} 盏信号",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The weighted spacer takes all leftover row width, so the chips sit flush
                    // against the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    // A zero or negative count hides that chip entirely; for example, red 0,
                    // yellow 2, green 1 shows only the yellow and green chips.
                    if (redCount > 0) {
                        SignalCountChip(redCount, "red", "警告")
                    }
                    if (yellowCount > 0) {
                        // The 6dp gap comes before yellow and green but not red, so with red
                        // hidden, the yellow chip still starts 6dp after the spacer.
                        Spacer(modifier = Modifier.width(6.dp))
                        SignalCountChip(yellowCount, "yellow", "中性")
                    }
                    if (greenCount > 0) {
                        Spacer(modifier = Modifier.width(6.dp))
                        SignalCountChip(greenCount, "green", "利好")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Lets callers write SignalsPanelCardItem(lights, r, y, g) like a constructor while Impl
         * stays private.
         */
        operator fun invoke(
            lights: List<SignalLightRow>,
            redCount: Int,
            yellowCount: Int,
            greenCount: Int,
        ): SignalsPanelCardItem = Impl(lights, redCount, yellowCount, greenCount)
    }
}
