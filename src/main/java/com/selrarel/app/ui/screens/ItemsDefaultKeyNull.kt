package com.selrarel.app.ui.screens

/** Returns null for any item. */
private fun itemsDefaultKeyNull(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
