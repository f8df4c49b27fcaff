/*
 * Orders signals by light: red before yellow before green, with any other value last. Equal ranks
 * compare as 0.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.MacroSignal

internal class MacroSignalLightComparator : Comparator<MacroSignal> {
    override fun compare(a: MacroSignal, b: MacroSignal): Int {
                fun rank(light: String) = when (light) { "red" -> 0; "yellow" -> 1; "green" -> 2; else -> 3 }
                return compareValues(rank(a.light), rank(b.light))
    }
}
