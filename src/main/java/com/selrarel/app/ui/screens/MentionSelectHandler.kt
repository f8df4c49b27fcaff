/*
 * Inserts a chosen persona as a mention. The name from personaDisplayNameOf replaces one trailing
 * @, and then the picker closes.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.ui.components.personaDisplayNameOf

/**
 * 选中成员后，把输入末尾的 @ 替换为 "@成员名 " 并关闭提及选择器。
 */
internal class MentionSelectHandler(
    private val inputText: MutableState<String>,
    private val showMentionPicker: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(pid: String) {
        val name = personaDisplayNameOf(pid)
        val current = inputText.value
        // With the name Bo, "hi @" becomes "hi @Bo " and "hi" becomes "hi@Bo ". The trailing space
        // lets typing continue after the mention.
        val updated = if (current.endsWith("@") || current.endsWith("＠")) current.dropLast(1) else current
        inputText.value = "$updated@$name "
        showMentionPicker.value = false
    }
}
