/*
 * Builds the FlowRow content for a mention picker: one pill-shaped chip per id, labelled "@" plus
 * the persona's display name and tinted with that persona's color. Tapping a chip passes the raw
 * id, not the display name, to onPick.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selrarel.app.ui.components.personaColorOf
import com.selrarel.app.ui.components.personaDisplayNameOf

/**
 * `MentionPicker` 中 FlowRow 的内容：每个成员一个可点击的芯片，点击时回传其 id。
 */
internal fun MentionPickerFlowRowContent(
    ids: List<String>,
    onPick: (String) -> Unit,
): @Composable FlowRowScope.() -> Unit = {
    ids.forEach { alias ->
        val displayName = personaDisplayNameOf(alias)
        // One color serves as both the 15% alpha chip background and the full-strength label
        // color.
        val baseColor = Color(personaColorOf(alias))
        // A 999.dp corner radius is far larger than half the chip height, so both ends round fully
        // into a pill.
        Surface(
            modifier = Modifier.clickable { onPick(alias) },
            shape = RoundedCornerShape(999.dp),
            color = baseColor.copy(alpha = 0.15f),
        ) {
            Text(
                text = "@$displayName",
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                color = baseColor,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
