package com.selrarel.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TodayTest {
    // A load writes the feed, the error and the loading flag one after another: on the main thread, as on a
    // device, so that a frame never reads them half written.
    @get:Rule val app = TestApp(seed = true, setup = { setOnboarded(); addWatch("600519"); addWatch("300750") }, effects = Dispatchers.Main)

    /** Taps the 今日 tab of the bottom bar. */
    private fun openToday(first: String = "今日动态") {
        app.waitForText("今日")
        app.compose.onNodeWithText("今日").performClick()
        app.waitForText(first)
    }

    @Test fun watchlistItemsAreSpotlightsAndTheRestIsTheFeed() {
        openToday()
        app.waitForText("AI 立场看多,多数看多")
        app.waitForText("AI 观点分歧,分歧较大")
        app.compose.onNodeWithText("2").assertExists()          // the spotlight count
        app.compose.onNodeWithText("分歧").assertExists()        // kind label of 300750
        app.compose.onNodeWithText("AI 动态流").assertExists()
        app.waitForText("AI 立场看多,一致看多")
        app.compose.onNodeWithText("一致看多 · 近 1 年 · 2026-12-15 20:00").assertExists()
        val call = app.server.calls("api/v1/feed/today").single()
        assertEquals("300750,600519", call.query["tickers"])
        assertEquals("24", call.query["limit"])
        app.shot("today")
    }

    /** Taps [text] and waits until the stock screen asks for [ticker]'s report (Research may have asked before). */
    private fun opens(text: String, ticker: String) {
        val before = app.server.calls("api/v1/stock/$ticker/snapshot").size
        app.compose.onNodeWithText(text).performClick()
        // Idles the main looper each round: the effects that navigate and ask run on it.
        app.compose.waitUntil(10_000) { app.compose.waitForIdle(); app.server.calls("api/v1/stock/$ticker/snapshot").size > before }
    }

    @Test fun aSpotlightOrAFeedCardOpensItsStock() {
        openToday()
        app.waitForText("AI 立场看多,一致看多")
        opens("AI 立场看多,多数看多", "600519")
        app.waitForText("多数看多", substring = true)
        app.compose.runOnUiThread { app.compose.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("AI 立场看多,一致看多")
        opens("AI 立场看多,一致看多", "00700")
    }

    @Test fun anEmptyWatchlistStillAsksAndShowsEverythingInTheFeed() {
        runBlocking { SelrarelPrefs.get(app.ctx).run { removeWatch("600519"); removeWatch("300750") } }
        openToday()
        app.waitForText("还没有自选股,去「研究」tab 加几只")
        app.waitForText("AI 立场看多,多数看多")
        app.compose.onNodeWithText("0").assertExists()
        assertEquals("", app.server.calls("api/v1/feed/today").last().query["tickers"])
    }

    @Test fun aServerErrorShowsTheErrorBlockAndRetryLoads() {
        app.server.feed.down = true
        openToday("服务器开小差了,工程师正在排查。")
        assertTrue(app.compose.onAllNodesWithText("AI 动态流").fetchSemanticsNodes().isEmpty())
        app.server.feed.down = false
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("AI 立场看多,多数看多", timeoutMs = 30_000)
        assertTrue(app.compose.onAllNodesWithText("重试").fetchSemanticsNodes().isEmpty())
    }
}
