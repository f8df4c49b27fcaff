/*
 * Wraps a fixed progress value as a function returning it unchanged.
 */
package com.selrarel.app.ui.screens

internal class AdvisorHeroProgressLambda(private val progress: Float) : () -> Float {
    override fun invoke(): Float = progress
}
