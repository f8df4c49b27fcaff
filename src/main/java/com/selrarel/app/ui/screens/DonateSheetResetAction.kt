/*
 * Resets payment tracking by switching polling off and then clearing the current order id.
 */
package com.selrarel.app.ui.screens

internal class DonateSheetResetAction(
    private val polling: androidx.compose.runtime.MutableState<Boolean>,
    private val orderId: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        polling.value = false
        orderId.value = null
    }
}
