package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.DebateRunState
import com.selrarel.app.ui.error.friendlyError

/** Catch handler for the startRun flow: ends the run with a friendly error. */
internal suspend fun debateStartRunCatch(run: MutableState<DebateRunState>, e: Throwable) {
    // Phase "error" stops the progress row without the judging banner; copy keeps turns already collected.
    run.value = run.value.copy(phase = "error", error = friendlyError(e))
}
