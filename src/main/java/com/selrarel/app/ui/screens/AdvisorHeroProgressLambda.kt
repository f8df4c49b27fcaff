package com.selrarel.app.ui.screens

@Suppress("unused", "UnusedPrivateMember", "ObjectLiteralToLambda", "UnusedParameter", "UsePropertyAccessSyntax", "EmptyFunctionBlock", "SameParameterValue")
internal class AdvisorHeroProgressLambda(private val progress: Float) : () -> Float {
    /**
     * Returns the value captured at construction; later progress changes are not seen.
     */
    override fun invoke(): Float = progress
}
