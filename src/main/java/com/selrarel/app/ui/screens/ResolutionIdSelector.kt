/*
 * Stateless selector that maps a resolution to its resolutionId string.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ResolutionDetail

internal object ResolutionIdSelector : Function1<ResolutionDetail, String> {
    override fun invoke(detail: ResolutionDetail): String =
        detail.resolutionId
}
