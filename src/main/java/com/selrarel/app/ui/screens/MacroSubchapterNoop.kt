/*
 * Callback that does nothing when invoked, for places that require an action.
 */
package com.selrarel.app.ui.screens

private object MacroSubchapterNoop : () -> Unit { override fun invoke() {} }
