/*
 * Opens the stock picker by setting its visibility flag to true.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

class AssistantShowStockPicker(private val showStockPicker: MutableState<Boolean>) : (() -> Unit) { override fun invoke() { showStockPicker.value = true } }
