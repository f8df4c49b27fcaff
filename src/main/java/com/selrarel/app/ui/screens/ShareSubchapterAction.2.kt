package com.selrarel.app.ui.screens

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.Subchapter

/**
 * Sends the subchapter's share text through a chooser titled with the subchapter title, then
 * closes the menu.
 */
internal class ShareSubchapterAction(
    private val ctx: Context,
    private val sub: Subchapter,
    private val menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, composeShareText(sub))
        }
        ctx.startActivity(Intent.createChooser(send, "分享「${sub.title}」"))
        // Reached only if startActivity does not throw. Otherwise the menu stays open.
        menuExpanded.value = false
    }
}
