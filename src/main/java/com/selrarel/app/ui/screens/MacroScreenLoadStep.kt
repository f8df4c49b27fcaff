/*
 * Suspend wrapper that passes the loading, error and response states, the context and the cache
 * key unchanged to MacroScreenLoad.
 */
package com.selrarel.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.selrarel.app.data.model.MacroSignalsResponse

internal suspend fun macroScreenLoadStep(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    resp: MutableState<MacroSignalsResponse?>,
    ctx: Context,
    macroCacheKey: String,
) {
    MacroScreenLoad(loading, error, resp, ctx, macroCacheKey)
}
