/*
 * Shows the portfolio hero section as a lazy list item, built from the current portfolio state,
 * which may be null.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.PortfolioResponse

@Composable
internal fun LazyItemScope.PortfolioHeroItem(stateDelegate: MutableState<PortfolioResponse?>) {
    PortfolioHero(stateDelegate.value)
}
