package com.selrarel.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResearchTest {
    @get:Rule val app = TestApp(seed = true, setup = {
        setOnboarded(); setPrimarySchool("growth"); addWatch("600519"); addWatch("300750"); addWatch("601318")
    })

    private val prefs get() = SelrarelPrefs.get(app.ctx)
    private fun watched() = runBlocking { prefs.watchlistFlow().first() }
    /** The first request of a test JVM is slow, so the first wait is long. */
    private fun loaded() = app.waitForText("中性", timeoutMs = 60_000)
    private fun order(vararg texts: String) = app.texts().let { all -> texts.map { t -> all.indexOfFirst { it.contains(t) } } }

    @Test fun watchlistShowsStancesSortedBySchool() {
        loaded()
        app.waitForText("按「成长」排序")
        app.shot("research")
        // growth's picks (宁德时代) come first; 中国平安 has no report.
        val (catl, maotai, pingan) = order("宁德时代 · 300750", "贵州茅台 · 600519", "中国平安 · 601318")
        assertTrue("$catl $maotai $pingan", catl in 0 until maotai && maotai < pingan)
        app.waitForText("暂无研报")
        assertEquals(setOf("600519", "300750", "601318"), app.server.calls("api/watchlist").last().query["tickers"]!!.split(',').toSet())
    }

    @Test fun pullToRefreshReloadsTheWatchlist() {
        loaded()
        val before = app.server.calls("api/watchlist").size
        app.server.stocks.addReport("300750", "宁德时代", stance = "看空")
        app.compose.onAllNodes(hasScrollAction())[0].performTouchInput { swipeDown() }
        app.waitForText("看空")
        assertTrue(app.server.calls("api/watchlist").size > before)
    }

    @Test fun aFailedRefreshShowsTheErrorAndKeepsTheRows() {
        loaded()
        app.server.stop()
        app.compose.onAllNodes(hasScrollAction())[0].performTouchInput { swipeDown() }
        app.waitForText("自选股加载失败", substring = true)
        app.compose.onNodeWithText("中性").assertExists()
    }

    @Test fun removeThroughTheCardMenu() {
        loaded()
        app.compose.onAllNodesWithContentDescription("更多")[0].performClick()
        app.compose.onNodeWithText("移除").performClick()
        app.compose.waitUntil(5_000) { app.compose.onAllNodesWithText("中性").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("600519", "601318"), watched())
    }

    @Test fun askTheAssistantAboutAWatchedStock() {
        loaded()
        app.compose.onAllNodesWithText("问 AI")[0].performClick()
        app.waitForText("@彼得林奇 帮我看看 宁德时代(300750),当前 中性,为什么?")
    }

    @Test fun openTheSchoolsTeamChatFromTheCardMenu() {
        loaded()
        app.compose.onAllNodesWithContentDescription("更多")[0].performClick()
        app.compose.onNodeWithText("对话").performClick()
        app.waitForText("学派议事厅")
        val rid = app.server.stocks.reports.getValue("300750")["archive_id"].toString()
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/team/schools/$rid/run").isNotEmpty() }
    }

    @Test fun theBriefTalliesStancesAndQuotesTheReports() {
        app.server.stocks.addReport("600519", "贵州茅台") { put("narrative", "高端白酒龙头,现金流稳健") }
        loaded()
        app.waitForText("2 只有研报 · 中性 1 · 看多 1")
        app.waitForText("贵州茅台:高端白酒龙头,现金流稳健")
    }

    @Test fun searchShowsHitsAndClearEmptiesIt() {
        loaded()
        app.compose.onNodeWithText("搜索股票代码或名称").performTextInput("五粮")
        app.waitForText("五粮液", timeoutMs = 30_000)
        assertEquals("五粮", app.server.calls("api/v1/ticker/search").last().query["q"])
        app.compose.onNodeWithText("五粮液").assertExists()
        app.compose.onAllNodesWithContentDescription("Clear")[0].performClick()
        app.compose.waitUntil(5_000) { app.compose.onAllNodesWithText("五粮液").fetchSemanticsNodes().isEmpty() }
    }
    @Test fun aSearchHitOpensAndIsWatched() {
        loaded()
        app.compose.onNodeWithText("搜索股票代码或名称").performTextInput("五粮")
        app.waitForText("五粮液", timeoutMs = 30_000)
        app.compose.onNodeWithText("五粮液").performClick()
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/stock/000858/snapshot").isNotEmpty() }
        assertTrue("000858" in watched())
    }
}

@RunWith(RobolectricTestRunner::class)
class ResearchEmptyTest {
    @get:Rule val app = TestApp(seed = true)

    @Test fun addTheAiPicks() {
        app.waitForText("还没有自选股", timeoutMs = 60_000)
        app.compose.onNodeWithText("一键加入自选").performClick()
        app.waitForText("中性")
        assertEquals(listOf("300750", "600519", "601318"), runBlocking { SelrarelPrefs.get(app.ctx).watchlistFlow().first() })
    }

    @Test fun addOneMoreFromTheFooter() {
        runBlocking { SelrarelPrefs.get(app.ctx).addWatch("600519") }
        app.waitForText("再加一只?", timeoutMs = 60_000)
        app.waitForText("宁德时代 · 300750")
        app.compose.onNodeWithText("加入自选").performClick()
        app.waitForText("中性")
        assertEquals(listOf("300750", "600519"), runBlocking { SelrarelPrefs.get(app.ctx).watchlistFlow().first() })
    }
}

@RunWith(RobolectricTestRunner::class)
class ResearchStartTest {
    // "立即进入" saves the flag, then navigates: that must resume on the main thread, as on a device.
    @get:Rule val app = TestApp(setup = {}, effects = Dispatchers.Main)

    @Test fun enteringOpensResearchAndARelaunchStartsThere() {
        app.waitForText("为投资装一个 AI 编辑部", timeoutMs = 60_000)
        while (app.compose.onAllNodesWithText("下一页").fetchSemanticsNodes().isNotEmpty()) {
            app.compose.onNodeWithText("下一页").performClick()
            app.compose.waitForIdle()
        }
        app.compose.onNodeWithText("立即进入").performClick()
        app.waitForText("自选股", timeoutMs = 30_000)
        assertTrue(runBlocking { SelrarelPrefs.get(app.ctx).onboardedFlow().first() })
        app.compose.runOnUiThread { app.compose.activityRule.scenario.close() }
        ActivityScenario.launch(MainActivity::class.java).use { app.waitForText("自选股") }
    }
}
