/*
 * Lazy list item content that draws the score header for one signals response, passing its score,
 * stance, headline and asset hint unchanged to MacroScoreHero.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.selrarel.app.data.model.MacroSignalsResponse

internal class MacroDeepScoreItem(
    private val response: MacroSignalsResponse
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        MacroScoreHero(
            score = response.score,
            stance = response.stance,
            headline = response.headline,
            assetHint = response.assetHint
        )
    }
}
