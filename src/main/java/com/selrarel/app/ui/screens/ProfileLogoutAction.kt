/*
 * Logs out in a coroutine on the caller's scope, first with a server logout call and then by
 * clearing local auth.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.prefs.SelrarelPrefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ── Logout ────────────────────────────────────────────────────────────────────

internal fun performLogout(
    scope: CoroutineScope,
    prefs: SelrarelPrefs,
) {
    scope.launch {
        runCatching { ApiClient.api.authLogout() }  // best-effort, failures ignored
        // Runs even when the call throws, because runCatching absorbs the failure.
        prefs.clearAuth()
    }
}
