package com.selrarel.app.ui.screens

import android.util.Log

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.ShowcaseRunState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonObject

/** Collector used by [ShowcaseScreen] to apply streamed showcase events to the run state. */
internal class ShowcaseRunCollector(
    private val runState: MutableState<ShowcaseRunState>,
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        try {
            // Each event is reduced against the latest state, in arrival order. If the reducer
            // throws, the state keeps its previous value.
            runState.value = applyShowcaseEvent(runState.value, value)
        } catch (e: Throwable) {
            // A failing event is logged and skipped so collection continues.
            Log.e("SelrarelShowcase", "reducer crash: ${e.message}", e)
        }
    }
}
