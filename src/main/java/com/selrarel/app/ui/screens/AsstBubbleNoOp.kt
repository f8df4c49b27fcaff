package com.selrarel.app.ui.screens

// Click handler that does nothing.
internal object AsstBubbleNoOp : () -> Unit {
    /**
     * As a singleton, every use shares one instance, and invoking it has no effect.
     */
    override fun invoke() {}
}
