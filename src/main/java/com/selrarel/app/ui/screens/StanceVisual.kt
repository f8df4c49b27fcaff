package com.selrarel.app.ui.screens

import androidx.compose.ui.graphics.Color

// 立场卡片的图标、标签与前景 / 背景色
data class StanceVisual(
    val icon: String,
    val label: String,
    val bg: Color,
    val fg: Color,
)
