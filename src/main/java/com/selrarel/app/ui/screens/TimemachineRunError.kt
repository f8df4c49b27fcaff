package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState
import com.selrarel.app.ui.error.friendlyError

/**
 * Called when the run's event stream fails: marks the run as "done" and stores a
 * readable error message.
 */
internal fun handleRunError(run: MutableState<TimemachineRunState>, t: Throwable) {
    // The copy keeps personas and forwards already received, so partial results stay shown.
    run.value = run.value.copy(phase = "done", error = friendlyError(t))
}
