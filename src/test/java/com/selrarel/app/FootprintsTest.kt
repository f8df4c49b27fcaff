/*
 * Checks the research footprints screen. Four reports with fixed ages and visit counts are seeded
 * relative to today, and the screen is opened from Profile. The tests then assert the time-grouped
 * timeline, the KPI strip, search, the stance filter chips and navigation. Card labels are
 * computed from today's date, so the expected texts match whichever day the test runs. The first
 * load and each search are verified through the q parameter recorded on the history endpoint.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FootprintsTest {
    @get:Rule val app = TestApp()

    /**
     * Read once per test instance; every seeded time and card label derives from it.
     */
    private val today = LocalDate.now()

    /** A history card's line: window, date and time, opened count. */
    private fun card(daysAgo: Long, time: String, opened: Int) =
        "近 1 年 · ${today.minusDays(daysAgo).toString().substring(5)} $time · 访问 $opened"
    private val maotai = card(0, "09:30", 5)
    private val ningde = card(1, "20:00", 2)
    /**
     * The 40- and 41-day-old reports fall in the earlier group and were never opened.
     */
    private val tencent = card(40, "08:00", 0)
    private val wuliangye = card(41, "10:00", 0)

    /** Four reports (today, yesterday, 40 and 41 days ago), two of them opened; then the screen from Profile. */
    private fun openFootprints() {
        app.server.stocks.apply {
            addReport("600519", "贵州茅台", "看多", generatedAt = "$today 09:30")
            addReport("300750", "宁德时代", "中性", "分歧较大", generatedAt = "${today.minusDays(1)} 20:00")
            addReport("00700", "腾讯控股", "谨慎", "多数谨慎", market = "HK", generatedAt = "${today.minusDays(40)} 08:00")
            addReport("000858", "五粮液", "看多", generatedAt = "${today.minusDays(41)} 10:00")
            // Visit counts go to two tickers only; the others stay unopened, and the most-viewed
            // list must leave them out.
            access["600519"] = 5
            access["300750"] = 2
        }
        app.openProfile()
        app.tapProfileRow("我的足迹")
        app.waitForText("研究归档 · 时间线")
    }

    /**
     * Searches the unmerged tree, so texts inside merged clickable cards are found too.
     */
    private fun shown(text: String) =
        app.compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** [run] shows on screen as consecutive texts. */
    private fun assertRun(vararg run: String) {
        val texts = app.texts()
        // windowed(n) slides an n-wide window over the texts, so the run must be contiguous: (a,
        // b) matches [x, a, b] but not [a, x, b].
        assertTrue("${run.toList()} in $texts", texts.windowed(run.size).any { it == run.toList() })
    }

    @Test fun browsesHistoryGroupedByTime() {
        openFootprints()
        app.waitForText(maotai)
        app.shot("footprints")
        val texts = app.texts()
        val order = listOf("今天", maotai, "昨天", ningde, "更早", tencent, wuliangye).map { texts.indexOf(it) }
        assertTrue("$texts", order.all { it >= 0 } && order == order.sorted())
        // Each group header carries its count.
        assertRun("更早", "2")
        // The start asks with no query.
        val calls = app.server.calls("api/v1/history")
        // No recorded history call carried q, so the initial load is unfiltered.
        assertTrue(calls.isNotEmpty() && calls.all { it.query["q"] == null })
    }

    @Test fun readsTheKpis() {
        openFootprints()
        app.waitForText(maotai)
        // dayOfWeek.value runs from 1 for Monday to 7, so going back value - 1 days lands on this
        // week's Monday; on a Wednesday that is two days back.
        val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
        // Yesterday counts only if it is not before Monday, so the week figure is 1 on a Monday
        // and 2 on any other day.
        val thisWeek = listOf(today, today.minusDays(1)).count { !it.isBefore(weekStart) }
        // Four reports over four tickers; visits total 5 + 2 = 7; one report was generated today.
        assertRun("📚 总份数", "4", "覆盖 4 支个股")
        assertRun("👁 总访问", "7", "报告被打开次数")
        assertRun("📅 本周", "$thisWeek", "今日 1 份")
        // Stance counts of 2, 1 and 1 follow from the seeded stances: two bullish, one neutral,
        // one cautious.
        assertRun("⚖ 立场分布", "2", " / ", "1", " / ", "1", "看好 / 中性 / 谨慎")
        // Most viewed: the opened stocks only, most opened first.
        assertRun("⭐ 最常回访", "600519", "贵州茅台", "5次", "300750", "宁德时代", "2次")
        // Unopened stocks never appear with a zero count.
        assertTrue(!shown("0次"))
    }

    @Test fun searchesByCodeOrNameAndClears() {
        openFootprints()
        app.waitForText(maotai)
        app.compose.onNode(hasSetTextAction()).performTextInput("宁德")
        app.waitForText("搜索「宁德」· 1 条命中")
        // A search hides the most-viewed strip as well as the cards that don't match.
        assertTrue(!shown(maotai) && shown(ningde) && !shown("⭐ 最常回访"))
        assertTrue(app.server.calls("api/v1/history").any { it.query["q"] == "宁德" })
        app.shot("footprints-search")

        app.compose.onNodeWithContentDescription("清除").performClick()
        app.waitForText(maotai)
        assertTrue(shown(tencent) && !shown("搜索「宁德」· 1 条命中"))
        // Clearing reloads with no q, so the last recorded call carries none.
        assertEquals(null, app.server.calls("api/v1/history").last().query["q"])

        // A partial code is enough to find the HK ticker.
        app.compose.onNode(hasSetTextAction()).performTextInput("0070")
        app.waitForText("搜索「0070」· 1 条命中")
        assertTrue(shown(tencent) && !shown(ningde))
    }

    @Test fun searchWithNoHitsKeepsTheSearchField() {
        openFootprints()
        app.waitForText(maotai)
        app.compose.onNode(hasSetTextAction()).performTextInput("比亚迪")
        app.waitForText("搜索「比亚迪」· 0 条命中")
        // With no hits, the zero count shows but the empty-history message does not.
        assertTrue(!shown("足迹还是空白") && !shown(maotai))
        app.compose.onNodeWithContentDescription("清除").performClick()
        app.waitForText(maotai)
    }

    @Test fun aFailedSearchShowsTheErrorAndRetryRunsItAgain() {
        openFootprints()
        app.waitForText(maotai)
        // historyDown makes the history call fail, which surfaces the generic server error and a
        // retry button.
        app.server.stocks.historyDown = true
        app.compose.onNode(hasSetTextAction()).performTextInput("宁德")
        app.waitForText("服务器开小差了,工程师正在排查。")
        app.server.stocks.historyDown = false
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("搜索「宁德」· 1 条命中")
        assertTrue(shown(ningde) && !shown(maotai))
    }

    @Test fun filtersByStance() {
        openFootprints()
        app.waitForText(maotai)
        // The 全部 chip counts every entry once.
        app.compose.onNode(hasText("全部") and hasText("4") and hasClickAction()).assertExists()
        // Each chip is found by its label and its count together.
        app.compose.onNode(hasText("谨慎") and hasText("1") and hasClickAction()).performClick()
        app.compose.waitUntil(5_000) { !shown(maotai) }
        assertTrue(shown(tencent) && !shown(ningde) && !shown(wuliangye) && !shown("今天"))
        assertRun("更早", "1")
        app.compose.onNode(hasText("看好") and hasText("2") and hasClickAction()).performClick()
        app.waitForText(wuliangye)
        assertTrue(shown(maotai) && !shown(tencent))
        app.compose.onNode(hasText("全部") and hasClickAction()).performClick()
        app.waitForText(ningde)
        assertTrue(shown(tencent))
    }

    @Test fun opensAMostViewedStockAndAHistoryEntry() {
        openFootprints()
        app.waitForText(maotai)
        app.compose.onNode(hasText("宁德时代") and hasText("2次") and hasClickAction()).performClick()
        app.waitForText("分歧较大")
        assertTrue(!shown("研究归档 · 时间线"))
        app.compose.onNodeWithContentDescription("返回").performClick()
        // Back on the list, the opened report counts one more visit.
        app.waitForText(card(1, "20:00", 3))
        app.compose.onNode(hasText(tencent) and hasClickAction()).performClick()
        app.waitForText("多数谨慎")
        // Opening the earlier entry fetches that stock's snapshot exactly once.
        assertEquals(1, app.server.calls("api/v1/stock/00700/snapshot").size)
    }

    @Test fun goesBack() {
        openFootprints()
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("投资风格测评")
        assertTrue(!shown("研究归档 · 时间线"))
    }

    @Test fun emptyHistoryAndConnectionError() {
        app.openProfile()
        app.tapProfileRow("我的足迹")
        // A fresh rule has no reports, so the empty message shows; after the server stops,
        // reopening the screen shows the connection error instead.
        app.waitForText("足迹还是空白")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("投资风格测评")
        app.server.stop()
        app.tapProfileRow("我的足迹")
        app.waitForText("连不上服务器,请稍后重试。")
    }
}
