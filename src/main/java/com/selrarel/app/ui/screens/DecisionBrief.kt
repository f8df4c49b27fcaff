/*
 * Immutable value holding a brief's conclusion, reason and risk as strings.
 */
package com.selrarel.app.ui.screens

data class DecisionBrief(val conclusion: String, val reason: String, val risk: String)
