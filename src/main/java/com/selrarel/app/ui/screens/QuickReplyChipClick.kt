/*
 * Binds one template to onPick as a no-argument click handler.
 */
package com.selrarel.app.ui.screens

/**
 * `QuickReplyChips` 中芯片的点击回调。
 */
internal open class QuickReplyChipClick(
    private val onPick: (String) -> Unit,
    private val tpl: String,
) : () -> Unit {
    override operator fun invoke(): Unit = onPick(tpl)
}
