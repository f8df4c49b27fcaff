package com.selrarel.app.ui.screens

/** Event callback that ignores the received string. */
private object TeamChatEventNoOp : (String) -> Unit {
    /**
     * Empty body, so every received string is dropped with no side effect.
     */
    override fun invoke(text: String) {}
}
