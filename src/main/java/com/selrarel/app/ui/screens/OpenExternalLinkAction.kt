/*
 * Wraps openExternal as a String-to-Unit function bound to one Context.
 */
package com.selrarel.app.ui.screens

import android.content.Context

internal class OpenExternalLinkAction(
    private val ctx: Context,
) : (String) -> Unit {
    override fun invoke(url: String) {
        openExternal(ctx, url)
    }
}
