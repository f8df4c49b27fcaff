package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.ShowcaseRunState
import com.selrarel.app.ui.error.friendlyError

/** Apply a user-friendly error message to showcase run state (phase → "done" + error). */
internal fun handleShowcaseRunFailure(runState: MutableState<ShowcaseRunState>, err: Throwable) {
    val msg = err.friendlyError()
    // copy keeps the personas, votes and resolution already streamed, so partial results stay on
    // screen next to the error.
    runState.value = runState.value.copy(phase = "done", error = msg)
}
