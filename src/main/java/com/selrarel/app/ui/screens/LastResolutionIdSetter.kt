/*
 * Exposes a MutableState as a plain (String) -> Unit that overwrites the stored id.
 */
package com.selrarel.app.ui.screens

/** setter 包装。*/
internal open class LastResolutionIdSetter(
    private val lastResolutionId: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
    override operator fun invoke(id: String) {
        lastResolutionId.value = id
    }
}
