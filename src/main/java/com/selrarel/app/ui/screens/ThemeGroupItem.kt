/*
 * Draws one grouped block of three tappable rows: theme appearance, settings and about. The first
 * row's subtitle is rebuilt from the theme and dynamic-color state on each recomposition. Tapping
 * that row only sets the shared sheet flag, so showing the sheet depends on code that watches the
 * flag. The other two rows navigate to fixed routes through the given controller.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.theme.ThemeMode

internal class ThemeGroupItem(
    private val themeMode: State<ThemeMode>,
    private val dynamicColor: State<Boolean>,
    private val showThemeSheet: MutableState<Boolean>,
    private val nav: NavController,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ProfileGroup {
            // With dynamic color on, the subtitle is the theme's display name followed by a
            // separator and the wallpaper-color suffix; with it off, the subtitle is the name
            // alone.
            val subText = themeDisplayName(themeMode.value) + if (dynamicColor.value) " · 壁纸取色" else ""
            // Only this row's action is wrapped in remember, so it keeps one lambda instance
            // across recompositions.
            ProfileFlatRow(
                MaterialTheme.colorScheme.onSurfaceVariant,
                Icons.Outlined.Palette, "主题外观", subText,
                action = remember { { showThemeSheet.value = true } },
            )
            ProfileRowDivider()
            ProfileFlatRow(
                MaterialTheme.colorScheme.onSurfaceVariant,
                Icons.Outlined.Settings, "设置", "清空数据 · 缓存管理 · 隐私",
                action = { nav.navigate(Screen.Settings.route) },
            )
            ProfileRowDivider()
            ProfileFlatRow(
                MaterialTheme.colorScheme.onSurfaceVariant,
                Icons.Outlined.Info, "关于智研", "v1.6.8 · 信息工具,非投资咨询",
                action = { nav.navigate(Screen.About.route) },
            )
        }
    }
}
