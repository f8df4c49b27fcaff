/*
 * Acts as a Boolean switch callback that saves the dynamic color flag through prefs.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.launch

/**
 * Switch(onCheckedChange) 回调: 在 scope 中写入 setDynamicColor.
 */
internal class ProfileDynamicColorToggle(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val prefs: SelrarelPrefs,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        // The callback returns at once, and the write runs later in scope.
        scope.launch {
            prefs.setDynamicColor(on)
        }
    }
}
