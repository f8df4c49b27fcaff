/*
 * Button label that shows the in-progress text while loading is true and the start text otherwise.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.ComparePkRunButtonLabel(loading: MutableState<Boolean>) {
    Text(if (loading.value) "对比中…" else "🥊 开始 PK")
}
