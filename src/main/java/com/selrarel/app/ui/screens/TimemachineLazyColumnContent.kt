/*
 * Builds the screen's lazy list from shared mutable state; it is passed as a lazy column's content
 * lambda and rereads the run state on each call. The scenario panel and custom form always come
 * first and share the coroutine scope and run state, so either can start a run. The later blocks
 * appear only as the run's phase, scenario, personas, forwards and error fill in.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.TimemachineRunState
import com.selrarel.app.data.model.TimemachineScenario
import kotlinx.coroutines.CoroutineScope

internal class TimemachineLazyColumnContent(
    private val scenarios: MutableState<List<TimemachineScenario>>,
    private val picked: MutableState<TimemachineScenario?>,
    private val menuOpen: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val running: MutableState<Boolean>,
    private val run: MutableState<TimemachineRunState>,
    private val customOpen: MutableState<Boolean>,
    private val customTicker: MutableState<String>,
    private val customDate: MutableState<String>,
    private val customHint: MutableState<String>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item {
            // The qualified this selects the class's CoroutineScope, because invoke's parameter
            // named scope shadows it.
            ScenarioPanel(scenarios, picked, menuOpen, this@TimemachineLazyColumnContent.scope, running, run)
        }
        scope.item {
            CustomForm(customOpen, customTicker, customDate, customHint, running, this@TimemachineLazyColumnContent.scope, run)
        }
        // Any phase other than "init" shows this block, including a run that ended with an error.
        if (run.value.phase != "init") {
            scope.item { PhaseBlock(run) }
        }
        run.value.scenario?.let { sc -> scope.item { ScenarioBlock(sc, run) } }
        if (run.value.personas.isNotEmpty()) {
            scope.item { SectionHeader("三位虚拟人格的 T0 判断") }
            val personas = run.value.personas
            // Persona ids are the item keys, so they must be unique; a persona missing from
            // personaState gets null here.
            scope.items(
                personas.size,
                key = { i -> personas[i].id },
            ) { i ->
                val meta = personas[i]
                PersonaJudgmentCard(
                    meta,
                    run.value.personaState[meta.id],
                )
            }
        }
        if (run.value.forwards.isNotEmpty()) {
            scope.item { SectionHeader("市场行情") }
            scope.item { ForwardsBlock(run) }
        }
        // Attribution stays visible once the run is done, including runs ended by an error that
        // came after some attribution text; an error before any leaves no waiting card behind.
        if ((run.value.phase == "attribution" || run.value.phase == "done") && (run.value.error == null || run.value.attributionText.isNotEmpty())) {
            scope.item { SectionHeader("归因复盘") }
            scope.item { AttributionBlock(run) }
        }
        // The error card goes last, below any partial results that are kept above it.
        if (run.value.error != null) {
            scope.item { ErrorBlock(run) }
        }
    }
}
