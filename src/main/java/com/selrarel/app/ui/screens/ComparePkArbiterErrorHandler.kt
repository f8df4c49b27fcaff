package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.flow.FlowCollector

// Catch handler for the arbiter stream: shows the failure as a friendly message.
class ComparePkArbiterErrorHandler(
    private val arbiterError: MutableState<String>
) {
    /**
     * The signature matches a Flow.catch handler, so an instance can be passed straight to catch.
     */
    suspend operator fun invoke(collector: FlowCollector<in String>, e: Throwable) {
        arbiterError.value = friendlyError(e)
    }
}
