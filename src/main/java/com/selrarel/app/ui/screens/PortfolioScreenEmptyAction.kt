package com.selrarel.app.ui.screens

/** No-op action. */
internal val PortfolioScreenEmptyAction: () -> Unit = {}
