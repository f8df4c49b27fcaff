/*
 * Scales the absolute value into a unit-suffixed body, then prefixes a sign chosen from the
 * original value.
 */
package com.selrarel.app.ui.screens

import kotlin.math.abs

/** 带正负号的金额字符串：+1.2亿 / -3500万 / +500。*/
val SignedAmountFormat = { v: Double ->
    val x = abs(v)
    val body = when {
        x >= 1e8 -> "%.1f亿".format(x / 1e8)
        // For 123456, x / 1e4 is 12.3456, which rounds to "+12万".
        x >= 1e4 -> "%.0f万".format(x / 1e4)
        else -> "%.0f".format(x)
    }
    val sign = when { v < 0 -> "-"; v > 0 -> "+"; else -> "" }
    sign + body
}
