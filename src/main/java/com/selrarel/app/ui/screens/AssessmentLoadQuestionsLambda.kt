/*
 * Starts a coroutine that fetches the assessment questions from the API and sets loading, error
 * and question state for the screen to observe.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.model.AssessmentQuestion
import com.selrarel.app.ui.error.friendlyError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AssessmentLoadQuestionsLambda(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val questionsState: MutableState<List<AssessmentQuestion>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Clearing the old error first means a retry does not keep showing the previous
            // failure message.
            loadingState.value = true; errorState.value = null
            try {
                questionsState.value = ApiClient.api.assessmentQuestions().questions
            } catch (e: Exception) {
                // On failure the earlier question list stays in place and only a readable message
                // is stored.
                errorState.value = e.friendlyError()
            } finally {
                // This runs on success, failure and cancellation, so the loading flag is not left
                // set.
                loadingState.value = false
            }
        }
    }
}
