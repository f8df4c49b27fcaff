/*
 * Keys a subchapter by its id, or by its title when the id is blank.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.Subchapter

internal fun subchapterDisplayKey(it: Subchapter): String = it.id.ifBlank { it.title }
