/*
 * Shows a small primary-coloured label in a row: a fixed prefix followed by the live price, which
 * fmtNative formats for the current currency.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.AddOrEditDialogPriceLabel(
    curCurrency: String,
    livePriceDelegate: MutableState<Double?>,
) {
    Text(
        "\u8d34\u73b0\u4ef7 ${fmtNative(livePriceDelegate.value, curCurrency)}",
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}
