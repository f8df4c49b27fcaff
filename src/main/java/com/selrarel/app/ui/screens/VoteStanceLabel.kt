/*
 * Shows a vote's stance as a small semibold label, taking its text from stanceLabelShowcase and
 * its color from the caller.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.ShowcaseVote

/** Stance text shown inside a vote row. */
@Composable
internal fun VoteStanceLabel(vote: ShowcaseVote, fg: Color) {
    // The label has no background of its own; fg comes from the enclosing vote row.
    Text(
        text = stanceLabelShowcase(vote.stance),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp),
        color = fg,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
    )
}
