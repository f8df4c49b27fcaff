/*
 * Holds one decoded job-status reply: stage, progress, optional result id, error text and queue
 * counts.
 */
package com.selrarel.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so replies missing any key still decode, and resultRid stays null.
 */
@Serializable
data class JobStatusResponse(
    val status: String = "",
    val stage: String = "",
    @SerialName("stage_label") val stageLabel: String = "",
    val progress: Int = 0,
    @SerialName("result_rid") val resultRid: Int? = null,
    val error: String = "",
    @SerialName("queue_size") val queueSize: Int = 0,
    @SerialName("running_jobs") val runningJobs: Int = 0,
)
