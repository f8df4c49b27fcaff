/*
 * Builds up the streamed arbiter text by appending each emitted chunk to the shared state, so the
 * text grows in arrival order.
 */
package com.selrarel.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ComparePkArbiterCollector(
    private val arbiterText: MutableState<String>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        try {
            // Failures while appending are logged and swallowed, not rethrown into the collecting
            // flow.
            arbiterText.value = arbiterText.value + value
        } catch (e: Throwable) {
            Log.e("SelrarelArbiter", "delta crash: ${e.message}", e)
        }
    }
}
