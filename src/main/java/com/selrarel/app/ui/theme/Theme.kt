/*
 * Resolves the app's Material 3 color scheme from a theme mode and a dynamic-color flag, then
 * wraps content in it. SelrarelThemeAuto reads both settings from preference flows and hands them
 * to SelrarelTheme. SelrarelTheme turns the mode into a dark/light decision, picks a color scheme
 * and sets system bar icon contrast in a side effect. It also publishes the mode through
 * LocalThemeMode. Reader mode overrides both dynamic color and the system's dark setting.
 */
package com.selrarel.app.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.selrarel.app.data.prefs.SelrarelPrefs

/** 当前主题模式。 */
val LocalThemeMode = compositionLocalOf { ThemeMode.System }

// 浅色（冷蓝 / 编辑部风）
private val LightColors = lightColorScheme(
    primary = Color(0xFF1677FF),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFE6F4FF),
    onPrimaryContainer = Color(0xFF002C8C),
    secondary = Color(0xFF52C41A),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFF6FFED),
    onSecondaryContainer = Color(0xFF135200),
    tertiary = Color(0xFFFAAD14),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFFFFBE6),
    onTertiaryContainer = Color(0xFF614700),
    background = Color(0xFFF9FAFB),
    onBackground = Color(0xFF0F172A),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF334155),
    error = Color(0xFFFF4D4F),
    outline = Color(0xFF94A3B8),
    outlineVariant = Color(0xFFCBD5E1)
)

// 深色（冷蓝 / 墨色风）
private val DarkColors = darkColorScheme(
    primary = Color(0xFF69B1FF),
    onPrimary = Color(0xFF002C8C),
    primaryContainer = Color(0xFF003EB3),
    onPrimaryContainer = Color(0xFFE6F4FF),
    secondary = Color(0xFF95DE64),
    onSecondary = Color(0xFF135200),
    secondaryContainer = Color(0xFF237804),
    onSecondaryContainer = Color(0xFFF6FFED),
    tertiary = Color(0xFFFFD666),
    onTertiary = Color(0xFF614700),
    tertiaryContainer = Color(0xFFAD6800),
    onTertiaryContainer = Color(0xFFFFFBE6),
    background = Color(0xFF0F172A),
    onBackground = Color(0xFFE2E8F0),
    surface = Color(0xFF1E293B),
    onSurface = Color(0xFFE2E8F0),
    surfaceVariant = Color(0xFF334155),
    onSurfaceVariant = Color(0xFFE2E8F0),
    error = Color(0xFFFF7875),
    outline = Color(0xFF94A3B8),
    outlineVariant = Color(0xFF475569)
)

// 阅读模式（护眼米黄）
private val ReaderColors = lightColorScheme(
    primary = Color(0xFF6B4423),
    onPrimary = Color(0xFFFAF6E9),
    primaryContainer = Color(0xFFE9D9BE),
    onPrimaryContainer = Color(0xFF3B2510),
    secondary = Color(0xFF8B5E3C),
    onSecondary = Color(0xFFFAF6E9),
    secondaryContainer = Color(0xFFE9D9BE),
    onSecondaryContainer = Color(0xFF4A3520),
    tertiary = Color(0xFFB28D5E),
    onTertiary = Color(0xFFFAF6E9),
    tertiaryContainer = Color(0xFFE6D4B0),
    onTertiaryContainer = Color(0xFF4A3520),
    background = Color(0xFFF5EFE0),
    onBackground = Color(0xFF2A2620),
    surface = Color(0xFFFAF6E9),
    onSurface = Color(0xFF2A2620),
    surfaceVariant = Color(0xFFEDE3CC),
    onSurfaceVariant = Color(0xFF4A3D2A),
    outline = Color(0xFF8B7B5C),
    outlineVariant = Color(0xFFC4B79A)
)

/**
 * The scheme is chosen in priority order: Reader palette first, then wallpaper-based dynamic
 * colors, then the fixed dark or light palette. For example, mode System with the system in dark,
 * dynamicColor true and API 30 gives DarkColors.
 */
@Composable
fun SelrarelTheme(
    mode: ThemeMode = ThemeMode.System,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val systemDark = isSystemInDarkTheme()
    // Reader counts as not dark, so any code that checks darkTheme treats it like Light.
    val darkTheme = when (mode) {
        ThemeMode.Dark -> true
        ThemeMode.Light, ThemeMode.Reader -> false
        ThemeMode.System -> systemDark
    }
    val colorScheme = when {
        // 阅读模式强制用自定义米黄配色，不走动态取色
        mode == ThemeMode.Reader -> ReaderColors
        // Build.VERSION_CODES.S is API 31, and the dynamic schemes are only called from that level
        // up. On older devices the flag is ignored and the fixed palettes are used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        darkTheme -> DarkColors
        else -> LightColors
    }

    // 状态栏 / 导航栏图标随主题变色（浅色主题用深色图标）
    val view = LocalView.current
    // Preview rendering skips the block, which keeps the Activity cast and window access out of
    // it.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so a mode change reaches the system
        // bars on the next recomposition.
        SideEffect {
            // The view's context must be an Activity itself for this cast to succeed.
            val window = (view.context as Activity).window
            val controller = WindowCompat.getInsetsController(window, view)
            // True asks the system for dark icons on light bars. In every mode this works out to
            // the opposite of darkTheme.
            val lightBars = when {
                mode == ThemeMode.Reader -> true
                darkTheme -> false
                else -> true
            }
            controller.isAppearanceLightStatusBars = lightBars
            controller.isAppearanceLightNavigationBars = lightBars
        }
    }

    // Descendants read LocalThemeMode to tell Reader apart from Light, since both have darkTheme
    // false.
    CompositionLocalProvider(LocalThemeMode provides mode) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = SelrarelTypography,
            content = content
        )
    }
}

/** 自动读取偏好并套用对应主题。 */
@Composable
fun SelrarelThemeAuto(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Keyed on context, so the prefs lookup is not repeated on each recomposition.
    val prefs = remember(context) { SelrarelPrefs.get(context) }
    // Until the flow emits, the initial System value is used. With a stored Dark mode and a light
    // system, the first frames can render light.
    val mode by prefs.themeFlow().collectAsState(initial = ThemeMode.System)
    // Dynamic color starts off until the stored flag arrives.
    val dyn by prefs.dynamicColorFlow().collectAsState(initial = false)
    SelrarelTheme(mode = mode, dynamicColor = dyn, content = content)
}
