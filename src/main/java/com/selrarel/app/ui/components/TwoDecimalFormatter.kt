/*
 * Formats a double to two decimals, such as 3.14159 to 3.14, with the default locale's separator.
 */
package com.selrarel.app.ui.components

internal object TwoDecimalFormatter : (Double) -> String {
    override fun invoke(v: Double): String = String.format("%.2f", v)
}
