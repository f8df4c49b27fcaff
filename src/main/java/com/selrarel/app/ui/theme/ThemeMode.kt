package com.selrarel.app.ui.theme

/** 主题模式：跟随系统 / 浅色 / 深色 / 阅读。 */
enum class ThemeMode { System, Light, Dark, Reader }
