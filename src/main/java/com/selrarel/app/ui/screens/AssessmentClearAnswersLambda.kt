/*
 * Resets the assessment by clearing the shown result and then removing every stored answer.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.selrarel.app.data.model.AssessmentResult

internal class AssessmentClearAnswersLambda(
    private val answers: SnapshotStateMap<String, String>,
    private val resultState: MutableState<AssessmentResult?>
) : () -> Unit {
    override fun invoke() {
        // Both writes go to snapshot state, so composables reading them recompose afterwards.
        resultState.value = null
        answers.clear()
    }
}
