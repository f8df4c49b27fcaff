/*
 * Builds the profile list by adding items to a LazyListScope in a fixed order: account header,
 * stats card, an optional update card, then the portfolio, chat, navigation, preference and
 * appearance sections. The constructor keeps Compose state holders and shared objects such as
 * scope, prefs, nav and ctx, and hands them to the sections. Several sections share the same
 * state. For example, portfolioCount goes to both the stats card and the portfolio section.
 */
package com.selrarel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavController
import com.selrarel.app.data.prefs.SelrarelPrefs

/**
 * ProfileScreen 的 LazyColumn 内容: 依次添加各个 item, 有新版本时插入更新卡片.
 */
internal class ProfileLazyColumn(
    private val auth: androidx.compose.runtime.State<SelrarelPrefs.AuthSnapshot?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val prefs: SelrarelPrefs,
    private val nav: NavController,
    private val mostRecentRid: String,
    private val school: androidx.compose.runtime.State<String>,
    private val watchlistForCount: androidx.compose.runtime.State<List<String>>,
    private val portfolioCount: androidx.compose.runtime.MutableState<Int>,
    private val chatSessionCount: androidx.compose.runtime.MutableState<Int>,
    private val resolutions: androidx.compose.runtime.State<List<String>>,
    private val recentResolutionSummary: androidx.compose.runtime.MutableState<String?>,
    private val newVersion: androidx.compose.runtime.MutableState<String?>,
    private val updateProgress: androidx.compose.runtime.MutableState<String?>,
    private val ctx: Context,
    private val newApkFilename: androidx.compose.runtime.MutableState<String?>,
    private val pendingApkFile: androidx.compose.runtime.MutableState<java.io.File?>,
    private val newVersionNotes: androidx.compose.runtime.MutableState<List<String>>,
    private val themeMode: androidx.compose.runtime.State<com.selrarel.app.ui.theme.ThemeMode>,
    private val dynamicColor: androidx.compose.runtime.State<Boolean>,
    private val showThemeSheet: androidx.compose.runtime.MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Each item call adds one entry, and the order of the calls is the order on screen.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { ProfileAccountHeader(auth, scope, prefs, nav) }
        lazyColumn.item {
            ProfileStatsCard(
                mostRecentRid,
                school,
                watchlistForCount,
                portfolioCount,
                chatSessionCount,
                resolutions,
                recentResolutionSummary,
                nav,
            )
        }
        // 仅在检测到新版本时显示更新卡片
        val version = newVersion.value
        // Reading the value into a local gives the card a non-null version string. When it is
        // null, no update card is added.
        if (version != null) {
            lazyColumn.item {
                ProfileUpdateCard(
                    updateProgress,
                    ctx,
                    newVersion,
                    newApkFilename,
                    pendingApkFile,
                    version,
                    newVersionNotes,
                )
            }
        }
        // This spacer is added whether or not the update card is, so it follows whichever card
        // came last.
        lazyColumn.item { ProfileSectionSpacer() }
        lazyColumn.item { ProfilePortfolioSection(school, nav, portfolioCount) }
        lazyColumn.item { ProfileSectionSpacer() }
        lazyColumn.item { ProfileChatSection(nav, chatSessionCount, resolutions) }
        lazyColumn.item { ProfileSectionSpacer() }
        lazyColumn.item { ProfileNavSection(nav) }
        lazyColumn.item { ProfileSectionSpacer() }
        lazyColumn.item { ProfilePrefsSection(prefs) }
        lazyColumn.item { ProfileSectionSpacer() }
        // The appearance section receives showThemeSheet, the same flag that
        // ProfileThemeSheetDismiss sets to false.
        lazyColumn.item { ProfileAppearanceSection(themeMode, dynamicColor, showThemeSheet, nav) }
        // A trailing spacer ends the list after the last section.
        lazyColumn.item { ProfileSectionSpacer() }
    }
}
