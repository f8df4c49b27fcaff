/*
 * Models each team-session server-sent event as a subclass of one sealed type, so a JSON object
 * decodes to the subclass whose SerialName matches its class discriminator, and a when over the
 * result can be exhaustive.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class TeamSseEvent {

    /**
     * No field has a default, so decoding throws if any of the three is missing.
     */
    @Serializable
    @SerialName("stage")
    data class Stage(
        val stage: Int,
        val label: String,
        val status: String
    ) : TeamSseEvent()

    /**
     * persona_ids is required, while reason and fallback may be omitted and then read as empty and
     * false.
     */
    @Serializable
    @SerialName("director")
    data class Director(
        @SerialName("persona_ids") val personaIds: List<String>,
        val reason: String = "",
        val fallback: Boolean = false
    ) : TeamSseEvent()

    @Serializable
    @SerialName("round_start")
    data class RoundStart(val round: Int) : TeamSseEvent()

    /**
     * stage may be absent and then decodes to null, as in Done and PersonaError.
     */
    @Serializable
    @SerialName("delta")
    data class Delta(
        val persona: String,
        val text: String,
        val stage: Int? = null
    ) : TeamSseEvent()

    @Serializable
    @SerialName("done")
    data class Done(
        val persona: String,
        val full: String,
        val stage: Int? = null
    ) : TeamSseEvent()

    /** 按 persona 失败：{"persona","err","stage"} */
    @Serializable
    @SerialName("error")
    data class PersonaError(
        val persona: String,
        val err: String,
        val stage: Int? = null
    ) : TeamSseEvent()

    @Serializable
    @SerialName("round_end")
    data class RoundEnd(val round: Int) : TeamSseEvent()

    /**
     * As a data object it has one instance, so every session_end decodes to the same value.
     */
    @Serializable
    @SerialName("session_end")
    data object SessionEnd : TeamSseEvent()

    /** 致命错误：{"err": "..."} */
    @Serializable
    @SerialName("fatal")
    data class Fatal(val err: String) : TeamSseEvent()

    /** 裁决：{"resolution_id","payload"} 平铺 */
    @Serializable
    @SerialName("resolution")
    data class Resolution(
        @SerialName("resolution_id") val resolutionId: String,
        val payload: ResolutionPayload
    ) : TeamSseEvent()
}
