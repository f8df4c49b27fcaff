/*
 * Wraps a submission as a no-argument function: each call launches runSubmit on scope with the
 * screen's state holders and an empty answer map.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.AssessmentResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitAction(
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val synthesizingShown: MutableState<Boolean>,
    private val result: MutableState<AssessmentResult?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The empty map means no answers are passed here.
            runSubmit(
                submitting,
                synthesizingShown,
                result,
                error,
                emptyMap<String, String>(),
            )
        }
    }
}
