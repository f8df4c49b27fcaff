/*
 * Appends an @mention for the picked member name to the input, then closes the members sheet.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class MentionSelected(
    private val inputText: MutableState<String>,
    private val showMembersSheet: MutableState<Boolean>,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        val cur = inputText.value
        // A space is added only before non-empty text without one: "hi" gives "hi @x ", and ""
        // gives "@x ".
        val base = if (!cur.endsWith(" ") && cur.isNotEmpty()) "$cur " else cur
        inputText.value = "$base@$name "
        showMembersSheet.value = false
    }
}
