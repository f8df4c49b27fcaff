/*
 * Stateless content-type function that returns null for every resolution and ignores its argument.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.api.ResolutionDetail

internal object ResolutionNoContentType : Function1<ResolutionDetail, Nothing?> {
    override fun invoke(detail: ResolutionDetail): Nothing? =
        null
}
