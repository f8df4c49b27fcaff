/*
 * Binds a fixed key to a slider callback and forwards each new value with it.
 */
package com.selrarel.app.ui.screens

internal class CustomSlidersSlideAction(
    private val onSlide: (String, Float) -> Unit,
    private val key: String,
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        onSlide(key, v)
    }
}
