package com.selrarel.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComparePkTest {
    @get:Rule val app = TestApp()

    private fun kv(vararg p: Pair<String, String>): JsonArray =
        buildJsonArray { p.forEach { (l, v) -> add(buildJsonObject { put("label", l); put("value", v) }) } }

    /** Two stored reports to compare, then the PK screen opened from About's chip. */
    private fun open() {
        app.server.stocks.addReport("600519", "贵州茅台") {
            put("valuation", kv("PE(TTM)" to "24.1", "PB" to "8.3"))
            put("finance", kv("ROE" to "34.2%"))
        }
        app.server.stocks.addReport("300750", "宁德时代", "中性") {
            put("valuation", kv("PE(TTM)" to "18.5", "PB" to "4.1"))
            put("finance", kv("ROE" to "22.0%"))
        }
        app.openProfile()
        app.tapProfileRow("关于智研")
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("🥊 选股 PK"))
        app.compose.onNodeWithText("🥊 选股 PK").performClick()
        app.waitForText("加 2-5 支股票开 PK")
    }

    private fun add(vararg tickers: String) = tickers.forEach {
        app.compose.onNode(hasSetTextAction()).performTextInput(it)
        app.compose.onNodeWithText("+").performClick()
    }

    private fun pk() {
        add("600519", "300750")
        app.compose.onNodeWithText("开始 PK").performClick()
        app.waitForText("估值")
    }

    @Test fun addsAtMostFiveDistinctTickersAndRemovesOne() {
        open()
        add("600519", "600519")
        assertEquals(1, app.compose.onAllNodesWithText("600519").fetchSemanticsNodes().size)
        add("300750", "00700", "000858", "601318")
        app.compose.onNode(hasSetTextAction()).performTextInput("000001")
        app.compose.onNodeWithText("+").assertIsNotEnabled()
        app.compose.onNodeWithText("300750").performClick()
        app.compose.waitUntil(5_000) { app.compose.onAllNodesWithText("300750").fetchSemanticsNodes().isEmpty() }
        app.compose.onNodeWithText("000858").assertExists()
    }

    @Test fun comparisonShowsEachSectionRowByRow() {
        open()
        pk()
        app.waitForText("PE(TTM)")
        app.waitForText("盈利与增长")
        app.compose.onNodeWithText("18.5").assertExists()
        app.compose.onNodeWithText("34.2%").assertExists()
        app.shot("compare-pk")
        assertEquals("600519,300750", app.server.calls("api/v1/compare").single().query["tickers"])
    }

    @Test fun opensAStockAndGoesBack() {
        open()
        pk()
        app.compose.onAllNodesWithText("600519")[1].performClick()
        app.waitForText("贵州茅台")
        app.compose.activity.onBackPressedDispatcher.let { app.compose.runOnUiThread { it.onBackPressed() } }
        app.waitForText("开始 PK")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("🥊 选股 PK")
    }
}
