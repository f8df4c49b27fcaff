/*
 * A no-argument callback that sends the subchapter's share text through the system share chooser,
 * titled with the subchapter title, then closes the menu.
 */
package com.selrarel.app.ui.screens

import android.content.Intent
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.Subchapter

class ShareSubchapterAction(
    private val ctx: android.content.Context,
    private val sc: Subchapter,
    private val menuExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, composeShareText(sc))
        }
        ctx.startActivity(Intent.createChooser(send, "分享「${sc.title}」"))
        // This is skipped if startActivity throws.
        menuExpandedState.value = false
    }
}
