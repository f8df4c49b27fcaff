package com.selrarel.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonObject

/** Collector for the debate event flow — reduces each event, guarding against a reducer crash. */
internal class DebateScreenCollector(
    private val run: MutableState<DebateRunState>,
) : FlowCollector<JsonObject> {

    override suspend fun emit(value: JsonObject) {
        try {
            // If the reducer throws, no assignment happens, so state stays as before this event
            // and later events still reduce from it.
            run.value = applyDebateEvent(run.value, value)
        } catch (e: Throwable) {
            // Never let one bad event kill the run.
            Log.e("SelrarelDebate", "reducer crash: " + e.message, e)
        }
    }
}
