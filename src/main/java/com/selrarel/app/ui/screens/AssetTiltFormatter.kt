/*
 * Renders a tilt row as its asset, a space, its tilt.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.AssetTiltRow

internal val AssetTiltFormatter: (AssetTiltRow) -> CharSequence = { "${it.asset} ${it.tilt}" }
