/*
 * Draws the send button's up-arrow in the primary color when the input has non-whitespace text,
 * and in the outline color when it is empty or blank.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class AssistantSendButtonIcon(private val inputText: MutableState<String>) : @Composable (() -> Unit) { @Composable override fun invoke() { Text("↑", color = if (inputText.value.isNotBlank()) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) } }
