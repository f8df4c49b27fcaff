package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.selrarel.app.data.model.PortfolioItem

// Button label: "add" for a new item, "save" when editing an existing one.
@Composable
internal fun RowScope.AddOrSaveLabel(initial: PortfolioItem?) {
    // Any non-null initial shows "save", even if nothing was changed.
    Text(if (initial == null) "添加" else "保存", fontWeight = FontWeight.SemiBold)
}
