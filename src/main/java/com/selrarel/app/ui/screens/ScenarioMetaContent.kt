/*
 * Renders one scenario's metadata as a padded column. The label always shows in bold, while the
 * headline and subtitle appear only when they are not blank. Each optional line brings its own
 * spacer, so a missing line leaves no extra gap.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.SandboxScenarioMeta

// Scenario meta Column（label / headline / subtitle 三段）
internal class ScenarioMetaContent(
    private val meta: SandboxScenarioMeta,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = meta.label,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            // The spacer sits inside the check, so with a blank headline the subtitle's 4dp spacer
            // is the only gap under the label.
            if (meta.headline.isNotBlank()) {
                Spacer(modifier = Modifier.height(2.dp))
                // The headline is capped to one line with an ellipsis, so it keeps one fixed
                // height at any length.
                Text(
                    text = meta.headline,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            if (meta.subtitle.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                // The subtitle may wrap to two lines before the ellipsis cuts it.
                Text(
                    text = meta.subtitle,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
