/*
 * Holds one fixed theme mode and, when invoked, launches a coroutine in scope that saves that mode
 * through prefs, so each instance serves one option.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.launch

/**
 * 主题选择面板的 onSelect 回调: 在 scope 中写入所选主题.
 */
internal class ProfileThemeSelectAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val prefs: SelrarelPrefs,
    private val mode: com.selrarel.app.ui.theme.ThemeMode,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            prefs.setTheme(mode)
        }
    }
}
