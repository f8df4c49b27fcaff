package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.TimemachineCard
import com.selrarel.app.data.model.TimemachineForward
import com.selrarel.app.data.model.TimemachinePersonaMeta
import com.selrarel.app.data.model.TimemachinePersonaState
import com.selrarel.app.data.model.TimemachineRunState
import com.selrarel.app.data.model.TimemachineScenarioMeta

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private fun JsonObject.str(k: String): String = this[k]?.jsonPrimitive?.contentOrNull.orEmpty()
private fun JsonObject.num(k: String): Double = this[k]?.jsonPrimitive?.doubleOrNull ?: 0.0

/**
 * 时光机事件归约: 按 "type" 把一条事件并入运行状态。
 * phase → 切阶段, scenario → 剧本, card → 决策日指标, personas → 三位人格,
 * persona_delta / persona_verdict → 人格判断, forward → 快进行情, attribution_delta → 归因,
 * done / error → 收场。未知类型原样返回。
 */
internal fun applyEvent(state: TimemachineRunState, ev: JsonObject): TimemachineRunState = when (ev.str("type")) {
    "phase" -> state.copy(phase = ev.str("phase"))
    "scenario" -> state.copy(
        scenario = TimemachineScenarioMeta(
            ev.str("id"), ev.str("title"), ev.str("ticker"), ev.str("decision_date"), ev.str("pitch"),
            ev.str("macro_context"), ev["is_custom"]?.jsonPrimitive?.booleanOrNull ?: false,
        ),
    )
    "card" -> state.copy(
        card = TimemachineCard(
            ev.num("decision_close"), ev.num("high_in_view"), ev.num("low_in_view"),
            ev.num("drawdown_from_high"), ev.num("return_60d"), ev.num("volatility_pct"),
        ),
    )
    // Lazy list keys are persona ids, so a repeated id is kept once.
    "personas" -> state.copy(
        personas = ev["personas"]?.jsonArray.orEmpty().map {
            val p = it.jsonObject
            TimemachinePersonaMeta(p.str("id"), p.str("name"), p.str("label"), p.str("color"))
        }.distinctBy(PersonaIdSelector),
    )
    "persona_delta" -> {
        val id = ev.str("persona")
        val cur = state.personaState[id] ?: TimemachinePersonaState()
        state.copy(personaState = state.personaState + (id to cur.copy(reason = cur.reason + ev.str("text"))))
    }
    "persona_verdict" -> {
        val id = ev.str("persona")
        val cur = state.personaState[id] ?: TimemachinePersonaState()
        val done = cur.copy(verdict = ev.str("verdict"), confidence = ev.num("confidence"), reason = ev.str("reason").ifEmpty { cur.reason }, streaming = false)
        state.copy(personaState = state.personaState + (id to done))
    }
    "forward" -> state.copy(
        forwards = state.forwards + TimemachineForward(
            ev.str("label"), ev["days"]?.jsonPrimitive?.intOrNull ?: 0, ev.str("end_date"), ev.num("end_close"), ev.num("return_pct"),
        ),
    )
    "attribution_delta" -> state.copy(phase = "attribution", attributionText = state.attributionText + ev.str("text"))
    "done" -> state.copy(phase = "done")
    "error" -> state.copy(phase = "done", error = ev.str("message").ifEmpty { "推演中断" })
    else -> state
}
