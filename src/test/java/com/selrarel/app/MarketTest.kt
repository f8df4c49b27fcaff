/*
 * Tests the 行情 tab: its 指数, 自选 and 热门 pages, pull-to-refresh, search and opening a stock. The
 * TestApp rule marks onboarding done and watches 300750 before the app starts. app.server.market
 * holds the quotes and the indicesDown switch; tests assert on screen text and on recorded calls
 * to the market, search and snapshot endpoints. gone checks that a text is on no node at all,
 * which proves one page's rows are absent while another page is shown.
 */
package com.selrarel.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.stub.MarketStub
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
class MarketTest {
    /**
     * Watching 300750 here gives the 自选 page one ticker to request quotes for.
     */
    @get:Rule val app = TestApp(seed = true, setup = { setOnboarded(); addWatch("300750") })

    /** Taps the 行情 tab of the bottom bar and waits for the index page. */
    private fun openMarket(first: String = "上证指数") {
        app.waitForText("行情")
        app.compose.onNodeWithText("行情").performClick()
        app.waitForText(first)
    }

    /**
     * Fails, naming the text, if any semantics node still carries it.
     */
    private fun gone(text: String) =
        assertTrue("$text still shown", app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty())

    @Test fun tabsShowIndicesWatchlistAndHot() {
        openMarket()
        app.compose.onNodeWithText("创业板指").assertIsDisplayed()
        gone("贵州茅台")

        app.compose.onNodeWithText("自选").performClick()
        app.waitForText("宁德时代")
        gone("上证指数")
        gone("贵州茅台")
        // The watchlist quotes request must ask for exactly the ticker 300750.
        assertTrue(app.server.calls("api/v1/market/quotes").any { it.query["tickers"] == "300750" })

        app.compose.onNodeWithText("热门").performClick()
        app.waitForText("贵州茅台")
        app.compose.onNodeWithText("五粮液").assertIsDisplayed()
        gone("上证指数")
        app.shot("market-hot")
    }

    @Test fun pullToRefreshReloads() {
        openMarket()
        // Changes the index quote to 3401.5, so a reload becomes visible as 3401.50.
        app.server.market.quotes["000001.SH"] = MarketStub.Quote("上证指数", 3401.5, 0.0063)
        val before = app.server.calls("api/v1/market/indices").size
        // A pull while the first load still runs does nothing (the box is refreshing): pull until it shows.
        app.compose.waitUntil(20_000) {
            // Each attempt swipes 600 px downward from the row's top edge.
            app.compose.onNodeWithText("上证指数").performTouchInput { swipeDown(startY = top, endY = top + 600f) }
            app.compose.onAllNodesWithText("3401.50").fetchSemanticsNodes().isNotEmpty()
        }
        // More index requests than before proves the pull reached the server.
        assertTrue(app.server.calls("api/v1/market/indices").size > before)
    }

    @Test fun changeIsAFractionShownAsSignedPercent() {
        openMarket()
        app.compose.onNodeWithText("热门").performClick()
        app.waitForText("+1.25%")   // 贵州茅台 0.0125
        app.waitForText("-2.12%")   // 宁德时代 -0.0212
        // Prices are shown with two decimals.
        app.waitForText("1520.00")
    }

    @Test fun indexRowsDoNotOpenAStock() {
        openMarket()
        // After the tap, 深证成指 still showing means the index list stayed and no stock screen
        // opened.
        app.compose.onNodeWithText("上证指数").performClick()
        app.compose.waitForIdle()
        app.compose.onNodeWithText("深证成指").assertIsDisplayed()
    }

    @Test fun aFailingIndexSourceLeavesTheOtherPagesFilled() {
        // With the index source failing, the 指数 page shows its empty hint, while 热门, loaded by a
        // separate request, still fills.
        app.server.market.indicesDown = true
        openMarket("暂无数据,下拉刷新")
        app.compose.onNodeWithText("热门").performClick()
        app.waitForText("贵州茅台")

        app.server.market.indicesDown = false
        app.compose.onNodeWithText("指数").performClick()
        // The pull is made on the hint itself, since no index rows exist to drag.
        app.compose.onNodeWithText("暂无数据,下拉刷新").performTouchInput { swipeDown(startY = top, endY = top + 600f) }
        app.waitForText("上证指数")
    }

    @Test fun emptyWatchlistShowsItsHint() {
        // Removes the only watched ticker before the tab opens.
        runBlocking { SelrarelPrefs.get(app.ctx).removeWatch("300750") }
        openMarket()
        app.compose.onNodeWithText("自选").performClick()
        app.waitForText("暂无自选股 — 去「研究」tab 搜索后加入")
    }

    @Test fun searchShowsHitsAndClearEmptiesThem() {
        openMarket()
        app.compose.onNodeWithText("搜索股票代码或名称").performTextInput("五粮")
        app.waitForText("000858")
        app.shot("market-search")
        assertEquals("五粮", app.server.calls("api/v1/ticker/search").last().query["q"])
        // The latest search request carries the typed text as q and a limit of 8.
        assertEquals("8", app.server.calls("api/v1/ticker/search").last().query["limit"])
        app.compose.onNodeWithContentDescription("clear").performClick()
        // Waits because the hits disappear only after the field is cleared and the screen
        // recomposes.
        app.compose.waitUntil(5_000) { app.compose.onAllNodesWithText("000858").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun aHotQuoteOpensItsStock() {
        openMarket()
        app.compose.onNodeWithText("热门").performClick()
        app.waitForText("贵州茅台")
        app.compose.onNodeWithText("贵州茅台").performClick()
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/stock/600519/snapshot").isNotEmpty() }
    }

    @Test fun aSearchHitIsWatchedAndOpens() {
        openMarket()
        app.compose.onNodeWithText("搜索股票代码或名称").performTextInput("五粮")
        app.waitForText("000858")
        app.compose.onNodeWithText("000858").performClick()
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/stock/000858/snapshot").isNotEmpty() }
        // Tapping a hit both opens its stock and adds 000858 to the watchlist stored in
        // SelrarelPrefs.
        assertTrue("000858" in runBlocking { SelrarelPrefs.get(app.ctx).watchlistOnce() })
    }
}
