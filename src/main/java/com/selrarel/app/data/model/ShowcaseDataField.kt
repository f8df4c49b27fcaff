/*
 * Holds one keyed, labelled value, with an optional sub text that defaults to empty.
 */
package com.selrarel.app.data.model

data class ShowcaseDataField(
    val key: String,
    val label: String,
    val value: String,
    val sub: String = ""
)
