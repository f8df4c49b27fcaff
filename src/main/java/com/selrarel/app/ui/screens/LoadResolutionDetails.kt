/*
 * Fetches several resolution details at once and keeps only the ones that loaded.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.State
import com.selrarel.app.data.api.ResolutionDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.loadResolutionDetails(
    resolutionIds: State<List<String>>,
): List<ResolutionDetail> {
    // Reads the id list once, starts one fetch per id, then waits for all of them in list order.
    val results = resolutionIds.value.map { id ->
        async { fetchResolutionDetail(id) }
    }.awaitAll()
    // Failed fetches are dropped, so the result can be shorter than the id list.
    return results.filterNotNull()
}
