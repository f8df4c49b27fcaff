package com.selrarel.app

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.view.WindowCompat
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.data.room.ChatMessageEntity
import com.selrarel.app.service.ApkDownloadService
import com.selrarel.app.ui.theme.ThemeMode
import com.selrarel.stub.DownloadStub
import com.selrarel.stub.PortfolioStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

/** Opens the 「我的」 tab from the start screen. */
fun TestApp.openProfile() {
    waitForText("我的")
    compose.onNode(hasText("我的") and hasClickAction()).performClick()
    waitForText("投资风格测评")
}

/** Scrolls the profile list to [text] and taps it. */
fun TestApp.tapProfileRow(text: String) {
    compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
    compose.onNodeWithText(text).performClick()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    @get:Rule val app = TestApp(setup = {
        setOnboarded()
        addWatch("600519"); addWatch("300750")
        replaceResolutions(listOf("r3", "r2", "r1"))
        setPrimarySchool("value")
    })

    private val prefs get() = SelrarelPrefs.get(app.ctx)

    @Test fun overviewCountsFromWatchlistChatsAndResolutions() {
        runBlocking {
            ChatDb.get(app.ctx).chat().apply {
                clearAll()
                insert(ChatMessageEntity(rid = 7, kind = "stock", personaId = "value", displayName = "巴菲特", avatar = "", text = "hi"))
                insert(ChatMessageEntity(rid = 8, kind = "stock", personaId = "user", displayName = "我", avatar = "", text = "yo"))
            }
        }
        app.server.portfolio.holdings["600519"] = PortfolioStub.Holding(100.0, 1500.0, "2026-12-01")
        app.openProfile()
        app.waitForText("主导学派:价值")
        app.waitForText("1 只持仓 · 自动跟踪盈亏(仅模拟)")
        app.compose.onNode(hasText("持仓") and hasText("1")).assertExists()
        app.compose.onNode(hasText("自选") and hasText("2")).assertExists()
        app.compose.onNode(hasText("决议书") and hasText("3")).assertExists()
        app.waitForText("2 个会话 · 3 份决议书")
        app.compose.onNode(hasText("会话") and hasText("2")).assertExists()
        app.waitForText("主导学派:价值 · 点击复测")
        app.shot("profile")
    }

    @Test fun portfolioEntryOpensThePortfolio() {
        app.openProfile()
        app.tapProfileRow("模拟持仓")
        app.waitForText("💼 模拟持仓")
    }

    @Test fun logoutClearsTheAccount() {
        runBlocking { prefs.setAuth("tok-1", 5, "li@x.cn", "李雷") }
        app.openProfile()
        app.waitForText("李雷")
        app.compose.onNodeWithText("li@x.cn").assertExists()
        app.compose.onNodeWithText("退出登录").performClick()
        app.waitForText("未登录")
        assertEquals(1, app.server.calls("api/v1/auth/logout").size)
        assertEquals("", runBlocking { prefs.authTokenOnce() })
    }

    @Test fun aiAnswerPreferencesAreStored() {
        app.openProfile()
        app.tapProfileRow("进阶")
        app.tapProfileRow("简短")
        app.compose.waitUntil(5_000) { runBlocking { prefs.expLevelFlow().first() == "pro" && prefs.outLengthFlow().first() == "brief" } }
        assertTrue(runBlocking { prefs.llmStylePrefixOnce() }.contains("80-120"))
    }

    @Test fun themeSheetSetsThemeAndDynamicColour() {
        app.openProfile()
        app.tapProfileRow("主题外观")
        app.waitForText("阅读模式")
        app.compose.onNodeWithText("深色").performClick()
        app.compose.waitUntil(5_000) { runBlocking { prefs.themeFlow().first() == ThemeMode.Dark } }
        app.compose.onNode(isToggleable()).performClick()
        app.compose.waitUntil(5_000) { runBlocking { prefs.dynamicColorFlow().first() } }
        app.compose.waitForIdle()
        // The app's theme follows: dark bars mean light status-bar icons are off.
        val window = app.compose.activity.window
        assertFalse(WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars)
        app.waitForText("深色 · 壁纸取色")
    }

    @Test fun noUpdateCardWhenTheServerHasNoNewerVersion() {
        app.server.downloads.latest = DownloadStub.Release("1.6.8", 169, "selrarel-1.6.8.apk", emptyList())
        app.openProfile()
        app.compose.waitUntil(5_000) { app.server.calls("static/downloads/meta.json").isNotEmpty() }
        app.compose.waitForIdle()
        app.compose.onNodeWithText("v1.6.8 已发布").assertDoesNotExist()
    }

    /** Taps the update card and runs the service it starts; returns the enqueued download. */
    private fun startDownload(): DownloadManager.Request {
        ApkDownloadService.progress.value = null
        ApkDownloadService.apkFile.value = null
        app.server.downloads.latest = DownloadStub.Release("1.7.0", 170, "selrarel-1.7.0.apk", listOf("持仓页支持港股"))
        app.openProfile()
        app.waitForText("v1.7.0 已发布")
        app.compose.onNodeWithText("· 持仓页支持港股").assertExists()
        app.shot("profile-update")
        app.compose.onNodeWithText("点击下载并安装(App 内一键升级)").performClick()
        val started = shadowOf(app.ctx as Application).nextStartedService
        assertEquals(ApkDownloadService.ACTION_START, started.action)
        Robolectric.buildService(ApkDownloadService::class.java, started).create().startCommand(0, 1)
        app.waitForText("正在后台下载,通知栏可见进度…")
        val dm = shadowOf(app.ctx.getSystemService(DownloadManager::class.java))
        assertEquals(1, dm.requestCount)
        val id = app.ctx.getSystemService(DownloadManager::class.java)!!.query(DownloadManager.Query()).use {
            it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        val req = dm.getRequest(id)
        assertEquals(ApiClient.baseUrl + "static/downloads/selrarel-1.7.0.apk",
            Shadow.extract<ShadowDownloadManager.ShadowRequest>(req).uri.toString())
        return req
    }

    private fun finishDownload(req: DownloadManager.Request, status: Int) {
        val shadow = Shadow.extract<ShadowDownloadManager.ShadowRequest>(req)
        shadow.status = status
        app.ctx.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadow.id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun updateDownloadsAndOpensTheInstaller() {
        shadowOf(app.ctx.packageManager).setCanRequestPackageInstalls(true)
        finishDownload(startDownload(), DownloadManager.STATUS_SUCCESSFUL)
        val install = shadowOf(app.ctx as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.selrarel.app.fileprovider/updates/selrarel-1.7.0.apk", install.data.toString())
        app.waitForText("已下载,点击重新唤起安装")
        app.compose.onNodeWithText("已下载,点击重新唤起安装").performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.ctx as Application).nextStartedActivity.action)
    }

    @Test fun updateWithoutInstallPermissionOpensTheSetting() {
        shadowOf(app.ctx.packageManager).setCanRequestPackageInstalls(false)
        finishDownload(startDownload(), DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app.ctx as Application).nextStartedActivity.action)
    }

    @Test fun failedDownloadShowsTheErrorAndRetries() {
        finishDownload(startDownload(), DownloadManager.STATUS_FAILED)
        app.waitForText("下载失败:下载失败 (status=16 reason=0) · 点击重试")
        app.compose.onNodeWithText("下载失败:下载失败 (status=16 reason=0) · 点击重试").performClick()
        assertEquals(ApkDownloadService.ACTION_START, shadowOf(app.ctx as Application).nextStartedService.action)
    }
}
