/*
 * Exposes the sessionDirector state as a plain function, so handlers can record the latest
 * Director event; each call replaces the previous value.
 */
package com.selrarel.app.ui.screens

/** setter 包装。*/
internal open class SessionDirectorSetter(
    private val sessionDirector: androidx.compose.runtime.MutableState<com.selrarel.app.data.model.TeamSseEvent.Director?>,
) : (com.selrarel.app.data.model.TeamSseEvent.Director) -> Unit {
    override operator fun invoke(d: com.selrarel.app.data.model.TeamSseEvent.Director) {
        sessionDirector.value = d
    }
}
