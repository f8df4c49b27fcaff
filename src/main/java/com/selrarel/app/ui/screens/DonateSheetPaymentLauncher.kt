/*
 * Turns starting a payment into a plain click callback. Each invoke launches a coroutine in the
 * given scope that calls startPayment with the context and the five shared states.
 */
package com.selrarel.app.ui.screens

import kotlinx.coroutines.launch

internal class DonateSheetPaymentLauncher(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val ctx: android.content.Context,
    private val creating: androidx.compose.runtime.MutableState<Boolean>,
    private val error: androidx.compose.runtime.MutableState<String?>,
    private val orderId: androidx.compose.runtime.MutableState<String?>,
    private val orderStatus: androidx.compose.runtime.MutableState<String>,
    private val polling: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Because invoke only launches, it returns at once, and repeated clicks each start a
        // separate coroutine.
        scope.launch {
            startPayment(ctx, creating, error, orderId, orderStatus, polling)
        }
    }
}
