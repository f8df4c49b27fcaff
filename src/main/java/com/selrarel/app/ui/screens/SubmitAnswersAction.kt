/*
 * Wraps a submission as a no-argument function: each call launches runSubmit on scope with the
 * screen's state holders and the current answers.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.AssessmentResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitAnswersAction(
    private val scope: CoroutineScope,
    private val answers: SnapshotStateMap<String, String>,
    private val submitting: MutableState<Boolean>,
    private val synthesizingShown: MutableState<Boolean>,
    private val result: MutableState<AssessmentResult?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // toMap takes a read-only copy, so edits to answers after launch don't change what
            // runSubmit gets.
            runSubmit(
                submitting,
                synthesizingShown,
                result,
                error,
                answers.toMap(),
            )
        }
    }
}
