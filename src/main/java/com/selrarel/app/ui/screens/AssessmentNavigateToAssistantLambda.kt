/*
 * Saves the primary school from a completed result, then opens the assistant screen, both in one
 * launched coroutine.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.AssessmentResult
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AssessmentNavigateToAssistantLambda(
    private val scope: CoroutineScope,
    private val result: AssessmentResult,
    private val prefs: SelrarelPrefs,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Skipped results or a blank school leave the saved preference as it was, and
            // navigation still happens.
            if (!result.skipped && result.primarySchool.isNotBlank()) prefs.setPrimarySchool(result.primarySchool)
            // The save and the navigation run in order in one coroutine, so the screen changes
            // only after setPrimarySchool returns.
            navController.navigate(Screen.Assistant.route)
        }
    }
}
