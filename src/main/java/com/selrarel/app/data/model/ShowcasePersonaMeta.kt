/*
 * Describes a persona by id, name, label and colour; avatar and focus default to empty.
 */
package com.selrarel.app.data.model

data class ShowcasePersonaMeta(
    val id: String,
    val name: String,
    val label: String,
    val color: String,
    val avatar: String = "",
    val focus: String = ""
)
