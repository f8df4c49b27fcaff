package com.selrarel.app.ui.screens

/** A highlighted item about one company. */
data class TodaySpot(val ticker: String, val companyName: String, val kind: String, val text: String)
