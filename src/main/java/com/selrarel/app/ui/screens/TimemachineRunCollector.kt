package com.selrarel.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonObject

/**
 * FlowCollector for the run's event stream. Each event is applied to the run state;
 * a crash in the reducer is caught and logged so it does not end the collection.
 */
internal class TimemachineRunCollector(
    private val run: MutableState<TimemachineRunState>,
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        try {
            // Only a successful result is stored, so a failing event is dropped and later events
            // apply to the last good state.
            run.value = applyEvent(run.value, value)
        } catch (t: Throwable) {
            Log.e("SelrarelTimemachine", "reducer crash: ${t.message}", t)
            // Continue the collect loop — state stays at prior value.
        }
    }
}
