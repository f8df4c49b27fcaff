/*
 * Holds a member's pid, role and keyword list as a value-equal record.
 */
package com.selrarel.app.ui.screens

internal data class Member(val pid: String, val role: String, val keywords: List<String>)
