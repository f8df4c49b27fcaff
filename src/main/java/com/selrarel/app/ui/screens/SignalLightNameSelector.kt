package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.SignalLightRow

/**
 * Maps a signal-light row to its name.
 */
internal object SignalLightNameSelector : (SignalLightRow) -> CharSequence {

    /**
     * Returns only the row's name and uses no other field.
     */
    override fun invoke(it: SignalLightRow) = it.name

}
