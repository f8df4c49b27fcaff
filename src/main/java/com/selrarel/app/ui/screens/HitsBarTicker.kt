/*
 * Function object that returns the ticker of a given UpcomingItem.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.UpcomingItem

internal object HitsBarTicker : (UpcomingItem) -> CharSequence {
    override fun invoke(item: UpcomingItem): CharSequence {
      return item.ticker
    }
}
