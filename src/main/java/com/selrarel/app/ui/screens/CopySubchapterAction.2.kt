package com.selrarel.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.Subchapter

/**
 * Copies the subchapter's share text to the clipboard as plain text, then closes the menu.
 */
internal class CopySubchapterAction(
    private val ctx: Context,
    private val sub: Subchapter,
    private val menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("subchapter", composeShareText(sub)))
        // Runs only after setPrimaryClip returns, so a failed copy leaves the menu open.
        menuExpanded.value = false
    }
}
