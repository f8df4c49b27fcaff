/*
 * A no-argument callback that copies the subchapter's share text to the system clipboard as plain
 * text, then closes the menu.
 */
package com.selrarel.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.Subchapter

class CopySubchapterAction(
    private val ctx: android.content.Context,
    private val sc: Subchapter,
    private val menuExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("subchapter", composeShareText(sc)))
        // This line is reached only after the clip is set, so a throwing clipboard call leaves the
        // menu open.
        menuExpandedState.value = false
    }
}
