/*
 * Pairs a piece of display text with the color to draw it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.ui.graphics.Color

internal data class HoldingTake(val text: String, val color: Color)
