/*
 * Fetches one joint resolution by id and turns any thrown failure into null.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.api.ResolutionDetail

internal suspend fun fetchResolutionDetail(id: String): ResolutionDetail? =
    runCatching { ApiClient.api.jointResolution(id) }.getOrNull()
