/*
 * Declares typed DataStore Preferences keys for settings, watchlist, recent tickers and the
 * signed-in user, so every reader and writer uses the same stored name and value type.
 */
package com.selrarel.app.data.prefs

import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import androidx.datastore.preferences.core.stringSetPreferencesKey as stringSetKey

object PrefKeys {
    val THEME = stringKey("theme_mode")
    val DYNAMIC_COLOR = booleanKey("dynamic_color")
    val ONBOARDED = booleanKey("onboarded")
    /**
     * A string set, so duplicate entries collapse and insertion order is not kept.
     */
    val WATCHLIST = stringSetKey("watchlist")
    val WATCHLIST_SEEDED = booleanKey("watchlist_seeded")
    /**
     * Held as one string, unlike the watchlist set.
     */
    val RECENT = stringKey("recent_tickers")
    val PRIMARY_SCHOOL = stringKey("primary_school")
    val RESOLUTIONS = stringKey("resolution_ids")
    val EXP_LEVEL = stringKey("exp_level")
    val OUT_LENGTH = stringKey("out_length")
    val AUTH_TOKEN = stringKey("auth_token")
    val AUTH_USER_ID = stringKey("auth_user_id")
    val AUTH_USER_EMAIL = stringKey("auth_user_email")
    val AUTH_USER_NAME = stringKey("auth_user_name")
}
