/*
 * Draws the "@" mention label, greyed with the outline color while a reply is streaming and in the
 * primary color otherwise.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * Reading streaming.value here makes the label recompose whenever streaming starts or stops.
 */
class AssistantScreenAtLabel(private val streaming: MutableState<Boolean>) : @Composable (() -> Unit) { @Composable override fun invoke() { Text("@", color = if (streaming.value) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium) } }
