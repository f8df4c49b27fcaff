/*
 * Renders a full-width chat text field whose text lives in the caller's MutableState, so edits
 * typed here and writes made elsewhere both show in the same field. Typing that ends in an ASCII
 * or full-width @ opens the mention picker, and an empty field shows a placeholder chosen by kind.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

/**
 * 聊天输入框，输入为空时显示占位提示。
 */
internal class MentionFieldContainer(
    private val inputText: MutableState<String>,
    private val showMentionPicker: MutableState<Boolean>,
    private val kind: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BasicTextField(
            value = inputText.value,
            onValueChange = { newText ->
                inputText.value = newText
                // 输入以 @ 结尾时自动打开提及选择器
                if (newText.endsWith("@") || newText.endsWith("＠")) {
                    // This only ever sets the flag to true, so deleting the @ leaves the picker
                    // open, and pasted text ending in @ opens it too.
                    showMentionPicker.value = true
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { inner ->
                if (inputText.value.isEmpty()) {
                    // The placeholder is drawn before inner(), so the cursor sits over it, and it
                    // disappears as soon as the state holds any character.
                    Text(
                        placeholderFor(kind),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                inner()
            },
        )
    }
}
