package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.api.ResolutionDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Loads every resolution in parallel; ids whose request fails are skipped. */
suspend fun CoroutineScope.resolutionDetails(
    ids: List<String>,
): List<ResolutionDetail> = ids.map { id ->
    async {
        // A failing request becomes null and is dropped below, so results follow the order of ids,
        // minus failures.
        runCatching { ApiClient.api.jointResolution(id) }.getOrNull()
    }
}.awaitAll().filterNotNull()
