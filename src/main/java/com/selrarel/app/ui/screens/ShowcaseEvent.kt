package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.ShowcaseDataField
import com.selrarel.app.data.model.ShowcasePersonaMeta
import com.selrarel.app.data.model.ShowcasePersonaStreamState
import com.selrarel.app.data.model.ShowcaseRunState
import com.selrarel.app.data.model.ShowcaseVote

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

private fun JsonObject.str(k: String): String = this[k]?.jsonPrimitive?.contentOrNull.orEmpty()
private fun JsonObject.num(k: String): Double = this[k]?.jsonPrimitive?.doubleOrNull ?: 0.0

/**
 * 直播间事件归约: 按 "type" 把一条事件并入运行状态。
 * meta → 开场(员工与标的), data_field → 数据字段, phase → 切阶段,
 * thinking_delta / thinking_done → 员工思考, vote → 投票, resolution_delta → 决议, done / error → 收场。
 * 未知类型原样返回。
 */
internal fun applyShowcaseEvent(state: ShowcaseRunState, ev: JsonObject): ShowcaseRunState = when (ev.str("type")) {
    "meta" -> state.copy(
        phase = "data",
        rid = ev["rid"]?.jsonPrimitive?.intOrNull ?: state.rid,
        ticker = ev.str("ticker").ifEmpty { state.ticker },
        companyName = ev.str("company_name").ifEmpty { state.companyName },
        personas = ev["personas"]?.jsonArray.orEmpty().map {
            val p = it.jsonObject
            ShowcasePersonaMeta(p.str("id"), p.str("name"), p.str("label"), p.str("color"), p.str("avatar"), p.str("focus"))
        },
    )
    "data_field" -> state.copy(
        dataFields = state.dataFields + ShowcaseDataField(ev.str("key"), ev.str("label"), ev.str("value"), ev.str("sub")),
    )
    "phase" -> state.copy(phase = ev.str("phase"))
    "thinking_delta" -> {
        val id = ev.str("persona")
        val cur = state.personaState[id] ?: ShowcasePersonaStreamState()
        state.copy(phase = "thinking", personaState = state.personaState + (id to cur.copy(text = cur.text + ev.str("text"))))
    }
    "thinking_done" -> {
        val id = ev.str("persona")
        val cur = state.personaState[id] ?: ShowcasePersonaStreamState()
        val done = cur.copy(stance = ev.str("stance"), conviction = ev.num("conviction"), focus = ev.str("focus"), done = true)
        state.copy(personaState = state.personaState + (id to done))
    }
    "vote" -> state.copy(
        phase = "vote",
        votes = state.votes + ShowcaseVote(
            ev.str("persona_id"), ev.str("name"), ev.str("label"), ev.str("color"),
            ev.str("stance"), ev.num("conviction"), ev.str("headline"),
        ),
    )
    "resolution_delta" -> state.copy(phase = "resolution", resolutionText = state.resolutionText + ev.str("text"))
    "done" -> state.copy(phase = "done")
    "error" -> state.copy(phase = "done", error = ev.str("message").ifEmpty { "直播中断" })
    else -> state
}
