/*
 * Shows a header label followed by one tappable row per question in the subchapter, each row
 * passing its question and the askingQ state to a QuestionClickAction. The class is itself a
 * composable lambda, so an instance can be passed wherever composable content is expected.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selrarel.app.data.model.Subchapter

internal class AskQuestionsContent(
    private val sub: Subchapter,
    private val askingQ: MutableState<String?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            Text(
                "💡 点击让 AI 回答",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(Modifier.height(4.dp))
            // Rows follow the list order, and an empty list leaves only the header. The click
            // action is remembered with askingQ and q as keys, so it is rebuilt only when the
            // state holder or the question text changes.
            sub.questions.forEach { q ->
                val click = remember(askingQ, q) { QuestionClickAction(q, askingQ) }
                Row(
                    modifier = Modifier
                        .clickable(onClick = click)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        "▸",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(end = 6.dp),
                        style = MaterialTheme.typography.labelMedium
                    )
                    // weight(1f) gives the question whatever width the arrow leaves, so long text
                    // wraps inside the row while Alignment.Top keeps the arrow level with its
                    // first line; line height is 1.5 times the bodySmall font size.
                    Text(
                        q,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodySmall,
                        lineHeight = MaterialTheme.typography.bodySmall.fontSize * 1.5,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
