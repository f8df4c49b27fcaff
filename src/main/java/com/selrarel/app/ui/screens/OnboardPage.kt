package com.selrarel.app.ui.screens

/**
 * Data class equality compares all five fields, including imageResId.
 */
private data class OnboardPage(
    val icon: String,
    val imageResId: Int,
    val title: String,
    val subtitle: String,
    val body: String,
)
