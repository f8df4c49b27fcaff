package com.selrarel.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 章节卡片下拉菜单的固定文案。 */
internal object ComposableSingletonsTabScreens {
    val copyLabel: @Composable () -> Unit = { Text("复制本节") }
    val shareLabel: @Composable () -> Unit = { Text("分享本节") }
}
