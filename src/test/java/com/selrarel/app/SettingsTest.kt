/*
 * UI tests for the settings screen's local data counts and its clear actions. The rule stores 2
 * watched tickers, 1 recent search and 3 resolution ids. openSettings also resets the chat
 * database to one message. counts reads the same four numbers straight from storage, in the order
 * watchlist, recents, resolutions, chat sessions. Each test compares them after a confirmed or
 * cancelled clear.
 */
package com.selrarel.app

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.data.room.ChatMessageEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule val app = TestApp(setup = {
        setOnboarded()
        addWatch("600519"); addWatch("300750")
        replaceRecent(listOf("000001"))
        replaceResolutions(listOf("r3", "r2", "r1"))
    })

    private val prefs get() = SelrarelPrefs.get(app.ctx)
    /**
     * A getter, so every use calls ChatDb.get. TestApp clears the cached instance between tests.
     */
    private val chat get() = ChatDb.get(app.ctx).chat()

    private fun openSettings() {
        runBlocking {
            // Clears first, so exactly one session exists whatever earlier data remains.
            chat.clearAll()
            chat.insert(ChatMessageEntity(rid = 7, kind = "stock", personaId = "value", displayName = "巴菲特", avatar = "", text = "hi"))
        }
        app.openProfile()
        app.tapProfileRow("设置")
        // The summary line shows the stored counts 2, 1 and 3.
        app.waitForText("自选股 2 只 · 最近搜索 1 项 · 走势推断 3 条")
    }

    /** Taps [row], then [button] in its dialog. */
    private fun confirm(row: String, button: String = "确定") {
        app.compose.onNodeWithText(row).performClick()
        app.compose.onNodeWithText(button).performClick()
    }

    /**
     * The list order is watchlist, recents, resolutions, sessions. The asserts below depend on it.
     */
    private fun counts() = runBlocking {
        listOf(prefs.watchlistOnce().size, prefs.recentFlow().first().size, prefs.resolutionsFlow().first().size, chat.listSessions().size)
    }

    @Test fun showsTheCounts() {
        openSettings()
        app.compose.onNodeWithText("2 只").assertExists()
        app.shot("settings")
    }

    @Test fun clearsTheWatchlistOnlyWhenConfirmed() {
        openSettings()
        // Cancelling must leave the watchlist untouched.
        confirm("清空自选股", "取消")
        app.compose.onNodeWithText("2 只").assertExists()
        confirm("清空自选股")
        app.waitForText("已清空自选股")
        app.waitForText("自选股 0 只 · 最近搜索 1 项 · 走势推断 3 条")
        // Only the watchlist drops to 0. The recents, resolutions and the one chat session stay.
        assertEquals(listOf(0, 1, 3, 1), counts())
    }

    @Test fun clearsChatSessions() {
        openSettings()
        confirm("清空会话")
        app.waitForText("已清空会话")
        // Only the chat sessions drop to 0.
        assertEquals(listOf(2, 1, 3, 0), counts())
    }

    @Test fun clearsEverything() {
        openSettings()
        confirm("清空所有数据")
        app.waitForText("已清空所有本地数据")
        // Dismisses the result dialog before the summary is checked.
        app.compose.onNodeWithText("好").performClick()
        app.waitForText("自选股 0 只 · 最近搜索 0 项 · 走势推断 0 条")
        assertEquals(listOf(0, 0, 0, 0), counts())
    }

    @Test fun backReturnsToProfile() {
        openSettings()
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("关于智研")
    }
}
