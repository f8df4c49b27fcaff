package com.selrarel.app.ui.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** 科技风渐变: 深色 hero 底, AI 强调色(青 → 蓝 → 紫)。 */
object TechGradients {
    val heroDim: Brush = Brush.verticalGradient(listOf(Color(0xFF0F172A), Color(0xFF1E293B), Color(0xFF0B3B4F)))
    val aiAccent: Brush = Brush.horizontalGradient(listOf(Color(0xFF06B6D4), Color(0xFF3B82F6), Color(0xFF8B5CF6)))
    val aiAccentVertical: Brush = Brush.verticalGradient(listOf(Color(0xFF06B6D4), Color(0xFF3B82F6), Color(0xFF8B5CF6)))
}
