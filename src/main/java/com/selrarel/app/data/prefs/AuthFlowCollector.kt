/*
 * Maps each preferences value to an auth snapshot and passes it downstream, so there is one
 * snapshot per upstream emission.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AuthFlowCollector(private val downstream: FlowCollector<SelrarelPrefs.AuthSnapshot>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing keys become empty strings, so a snapshot is still emitted when no auth data is
        // stored.
        val token = value[PrefKeys.AUTH_TOKEN].orEmpty()
        val userId = value[PrefKeys.AUTH_USER_ID].orEmpty()
        val userEmail = value[PrefKeys.AUTH_USER_EMAIL].orEmpty()
        val userName = value[PrefKeys.AUTH_USER_NAME].orEmpty()
        downstream.emit(SelrarelPrefs.AuthSnapshot(token, userId, userEmail, userName))
    }
}
