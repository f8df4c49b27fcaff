/*
 * Drives the leads screen, reached from Research's 线索 card, against the seeded leads data in
 * app.server. Every test goes through openLeads, which waits for a known row before anything is
 * asserted. The tests then check the rendered texts, the recorded api/v1/leads/hot calls and their
 * query, taps that open a stock, and refresh and error handling. The fields down, stocks and
 * anomalies on app.server.leads are changed before or during a test to steer what the next load
 * returns.
 */
package com.selrarel.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.selrarel.stub.LeadsStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LeadsTest {
    @get:Rule val app = TestApp(seed = true)

    /** Research's 线索 card opens the leads; waits for [first]. */
    private fun openLeads(first: String = "盘中异动大涨幅", substring: Boolean = false) {
        // Allows up to 60 s for the card, far longer than the later waits, because it is the first
        // thing each test needs on screen.
        app.waitForText("线索", timeoutMs = 60_000)
        app.compose.onNodeWithText("线索").performClick()
        app.waitForText(first, substring)
    }

    /**
     * onNode fails unless exactly one node offers scroll-to-node; that list is scrolled until a
     * node with the text is composed.
     */
    private fun scrollTo(text: String) =
        app.compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    @Test fun showsAnomaliesGainersAndTurnoverLeaders() {
        openLeads()
        app.waitForText("当日热门 + 实时异动 · 2026-12-16 10:30")
        app.compose.onNodeWithText("3 条").assertExists()
        app.compose.onNodeWithText("大笔买入").assertExists()       // newest anomaly first, HH:MM
        app.compose.onNodeWithText("10:21").assertExists()
        // The order checks compare positions within this one list of texts, so +9.98% sitting
        // before +6.12% means the larger gain is listed first.
        val t = app.texts()
        assertTrue("5 只" in t)
        assertTrue(t.indexOf("+9.98%") < t.indexOf("+6.12%"))        // gainers by change
        assertEquals("贵州茅台酒", t.first { it.startsWith("贵州") })  // names shortened
        assertTrue("-0.45%" in t)
        assertTrue("成交 121.00 亿" in t)
        app.shot("leads")
        // The data-time footer sits at the end of the list, so scrolling to it brings the 当日强势
        // section into the tree.
        scrollTo("数据时间 2026-12-16 10:30")
        app.compose.onNodeWithText("当日强势").assertExists()
        // single() also fails if the screen fetched more than once; the query asks for 30 movers,
        // 15 leaders and 50 anomalies.
        val call = app.server.calls("api/v1/leads/hot").single()
        assertEquals(listOf("30", "15", "50"), listOf("movers_n", "leaders_n", "anomalies_n").map { call.query[it] })
    }

    /** Taps the node and waits until the stock screen asks for [ticker]'s report. */
    private fun opens(ticker: String, node: () -> SemanticsNodeInteraction) {
        node().performClick()
        // Success is judged by the request for that ticker's snapshot, not by any text on the
        // stock screen.
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/stock/$ticker/snapshot").isNotEmpty() }
    }

    /**
     * Back goes through the activity's OnBackPressedDispatcher on the UI thread, as a system back
     * press would.
     */
    private fun back() = app.compose.runOnUiThread { app.compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test fun aChipOrARowOpensItsStock() {
        openLeads()
        opens("002594") { app.compose.onNodeWithText("火箭发射") }
        back()
        app.waitForText("盘中异动大涨幅")
        opens("300059") { app.compose.onAllNodesWithText("+9.98%")[0] }
        back()
        app.waitForText("盘中异动大涨幅")
        scrollTo("数据时间 2026-12-16 10:30")
        // After the scroll, -0.45% labels more than one node, and the last of them is the one that
        // opens 000858.
        opens("000858") { app.compose.onAllNodesWithText("-0.45%").let { it[it.fetchSemanticsNodes().size - 1] } }
    }

    @Test fun refreshFromTheTopBarLoadsAgain() {
        openLeads()
        // Adds 601318 with a 10.01 change and a long company name; after the refresh the row must
        // show +10.01% and the name cut to 中国平安.
        app.server.leads.stocks["601318"] = LeadsStub.Mover("中国平安股份有限公司", 52.1, 10.01, 3.1e9)
        // The first load clears its loading flag after the rows come in; a tap before that is ignored.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasText("刷新") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNodeWithText("刷新").performClick()
        app.waitForText("+10.01%")
        app.compose.onNodeWithText("中国平安").assertExists()
        // One call comes from the first load and one from the refresh.
        assertEquals(2, app.server.calls("api/v1/leads/hot").size)
    }

    @Test fun aFailedFirstLoadShowsTheErrorAndRefreshRecovers() {
        app.server.leads.down = true
        // With the source down, the first load shows text containing HTTP 503, while the header
        // text stays on screen.
        openLeads("HTTP 503", substring = true)
        app.compose.onNodeWithText("当日热门 + 实时异动", substring = true).assertExists()
        app.server.leads.down = false
        app.compose.onNodeWithText("刷新").performClick()
        app.waitForText("盘中异动大涨幅")
    }

    @Test fun aFailedRefreshKeepsTheRows() {
        openLeads()
        app.server.leads.down = true
        app.compose.onNodeWithText("刷新").performClick()
        // A second request proves the refresh went out; the old rows must survive it, with no HTTP
        // 503 text as a failed first load would show.
        app.compose.waitUntil(5_000) { app.server.calls("api/v1/leads/hot").size == 2 }
        app.waitForText("刷新")
        app.compose.onNodeWithText("盘中异动大涨幅").assertExists()
        assertTrue(app.compose.onAllNodesWithText("HTTP 503", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test fun noMoversAndNoAnomaliesIsTheEmptyHint() {
        // With both movers and anomalies empty, the load succeeds but has nothing to list, so the
        // hint replaces the rows.
        app.server.leads.stocks.clear()
        app.server.leads.anomalies.clear()
        openLeads("暂无线索 — 可能是非交易时段,稍后再试")
    }
}
