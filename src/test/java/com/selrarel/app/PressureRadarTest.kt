package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selrarel.stub.UpcomingStub.Signal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PressureRadarTest {
    @get:Rule val app = TestApp(setup = { setOnboarded(); addWatch("601318") })

    /** Fills the radar: three stocks, one high, one medium, one low pressure. */
    private fun fill() {
        app.server.stocks.addReport("300750", "宁德时代")
        app.server.stocks.addReport("600519", "贵州茅台")
        app.server.stocks.addReport("601318", "中国平安")
        app.server.upcoming.add("300750", 0.82, Signal("unlock", "high", "30 天内解禁 12%"), Signal("earn", "med", "5 天后披露季报"))
        app.server.upcoming.add("600519", 0.46, Signal("earn", "med", "3 天后披露年报"))
        app.server.upcoming.add("601318", 0.31, Signal("pledge", "low", "大股东质押 8%"))
    }

    /** Opens the radar from the profile tab's 压力雷达 row. */
    private fun open() {
        app.openProfile()
        app.tapProfileRow("压力雷达")
        app.waitForText("📡 压力雷达")
    }

    private fun top(text: String) =
        app.compose.onAllNodesWithText(text).fetchSemanticsNodes().first().positionInRoot.y

    private fun tab(label: String) = app.compose.onNode(hasText(label) and hasClickAction())

    @Test fun kpisCountTheRadar() {
        fill()
        open()
        app.waitForText("3 只票")
        app.shot("radar")
        for ((label, value) in listOf("📡 总数" to "3", "高压" to "1", "中压" to "1", "低压" to "1")) {
            val texts = app.texts()
            assertEquals(value, texts[texts.indexOf(label) + 1])
        }
        app.waitForText("0.82")
        app.waitForText("30 天内解禁 12%")
        assertEquals(1, app.server.calls("api/v1/upcoming").size)
    }

    @Test fun watchedStocksShowInTheHitsBarAndComeFirst() {
        fill()
        open()
        app.waitForText("⭐ 命中自选 1 只: 601318")
        app.waitForText("⭐ 自选")
        // Watched first, then the server's order (highest pressure first).
        assertTrue(top("中国平安") < top("宁德时代"))
        assertTrue(top("宁德时代") < top("贵州茅台"))
    }

    @Test fun noWatchedStockOnTheRadarHidesTheHitsBar() {
        app.server.stocks.addReport("300750", "宁德时代")
        app.server.upcoming.add("300750", 0.82, Signal("unlock", "high", "30 天内解禁 12%"))
        open()
        app.waitForText("1 只票")
        assertTrue(app.texts().none { it.startsWith("⭐ 命中自选") })
    }

    @Test fun filterByTypeAndBackToAll() {
        fill()
        open()
        app.waitForText("3 只票")
        tab("财报").performClick()
        app.waitForText("2 只票")
        assertTrue(app.texts().none { it == "中国平安" })
        tab("质押").performClick()
        app.waitForText("1 只票")
        assertTrue(app.texts().none { it == "宁德时代" })
        tab("全部").performClick()
        app.waitForText("3 只票")
        app.waitForText("宁德时代")
    }

    @Test fun aCardOpensItsStock() {
        fill()
        open()
        app.compose.onNodeWithText("贵州茅台").performClick()
        app.waitForText("多数看多")
        assertEquals(1, app.server.calls("api/v1/stock/600519/snapshot").size)
    }

    @Test fun aServerErrorShowsTheErrorBlock() {
        app.server.upcoming.down = true
        open()
        app.waitForText("服务器开小差了,工程师正在排查。")
    }
}
