package com.selrarel.app.ui.screens

import kotlin.jvm.internal.Lambda

// Click handler that does nothing.
internal object AsstBubbleNoOp : Lambda<Unit>(0), () -> Unit {
    /**
     * As a singleton, every use shares one instance, and invoking it has no effect.
     */
    override fun invoke() {}
}
