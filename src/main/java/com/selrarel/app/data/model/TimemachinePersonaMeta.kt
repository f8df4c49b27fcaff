/*
 * Holds persona metadata as four plain strings, without the @Serializable annotation the ticker
 * models carry.
 */
package com.selrarel.app.data.model

data class TimemachinePersonaMeta(
    val id: String,
    val name: String,
    val label: String,
    val color: String,
)
