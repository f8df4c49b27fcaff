/*
 * Saves the primary school from a completed result, then leaves by navigating up instead of
 * opening the assistant.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.AssessmentResult
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AssessmentSaveAndExitLambda(
    private val scope: CoroutineScope,
    private val result: AssessmentResult,
    private val prefs: SelrarelPrefs,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Only remember the school when the assessment was actually completed
            if (!result.skipped && result.primarySchool.isNotBlank()) prefs.setPrimarySchool(result.primarySchool)
            // This runs after the save in the same coroutine, and it also runs when nothing was
            // saved.
            navController.navigateUp()
        }
    }
}
