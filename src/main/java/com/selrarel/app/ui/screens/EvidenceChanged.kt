/*
 * Writes edited evidence text into shared state.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.MutableState

internal class EvidenceChanged(private val userEvidence: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Text longer than 600 characters keeps only its first 600; shorter text is stored
        // unchanged.
        userEvidence.value = it.take(600)
    }
}
