/*
 * Hides the theme sheet by setting the shared showThemeSheet flag to false.
 */
package com.selrarel.app.ui.screens

/**
 * 关闭主题选择面板.
 */
internal class ProfileThemeSheetDismiss(
    private val showThemeSheet: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showThemeSheet.value = false
    }
}
