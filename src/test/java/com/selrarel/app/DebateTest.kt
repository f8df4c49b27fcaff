/*
 * Drives the bull-versus-bear debate screen. fill() seeds two reports with different stances and
 * generation times, open() reaches the screen from Profile, and pick() chooses a stock from the
 * recent list before a run. The tests check the request sent to the debate stream, the rendered
 * turns, verdict, points and suggested evidence, and the school menus that keep the two sides
 * apart. They also check the errors shown when a run or the recent list fails.
 */
package com.selrarel.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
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
class DebateTest {
    @get:Rule val app = TestApp()

    /**
     * Path under which the server records each debate run request.
     */
    private val stream = "api/v1/debate/run"

    private fun fill() {
        app.server.stocks.addReport("600519", "贵州茅台", "看多", "多数看多", generatedAt = "2026-12-10 20:00")
        // Generated later than the first report, this one must list above it; the block adds a
        // divergence value of 0.6 to its body.
        app.server.stocks.addReport("300750", "宁德时代", "中性", "分歧较大", generatedAt = "2026-12-14 20:00") { put("divergence", 0.6) }
    }

    /** Opens the debate from the profile tab's 红蓝队辩论 row. */
    private fun open() {
        app.openProfile()
        app.tapProfileRow("红蓝队辩论")
        app.waitForText("开始辩论")
    }

    /**
     * Opens the recent-stock menu, taps the given label, and waits for the start button so the
     * menu has closed.
     */
    private fun pick(stock: String) {
        app.compose.onNodeWithText("选择最近研究过的股票").performClick()
        app.waitForText(stock)
        app.compose.onNodeWithText(stock).performClick()
        app.waitForText("开始辩论")
    }

    private fun click(text: String) = app.compose.onNodeWithText(text).performClick()

    /** Scrolls the screen's list (not the evidence field, which scrolls too) to [text]. */
    private fun scrollTo(text: String) = app.scrollTo(hasText(text, substring = true), hasScrollToIndexAction())

    @Test fun opensFromProfileAndAboutAndGoesBack() {
        open()
        app.shot("debate-setup")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("投资风格测评")
        app.tapProfileRow("关于智研")
        // About also opens the debate, but its entry sits low, so the list is scrolled to it
        // first.
        scrollTo("⚔ 红蓝队辩论")
        click("⚔ 红蓝队辩论")
        app.waitForText("开始辩论")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("关于智研")
    }

    @Test fun picksAnArchivedStockNewestFirst() {
        fill()
        open()
        // Start stays disabled until a stock is picked.
        app.compose.onNodeWithText("开始辩论").assertIsNotEnabled()
        click("选择最近研究过的股票")
        app.waitForText("300750 · 宁德时代")
        // Compares vertical positions on screen, so a smaller top means nearer the head of the
        // list.
        val top = { t: String -> app.compose.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("300750 · 宁德时代") < top("600519 · 贵州茅台"))
        click("600519 · 贵州茅台")
        app.waitForText("600519 · 贵州茅台")
        app.compose.onNodeWithText("选择最近研究过的股票").assertDoesNotExist()
        // A single history call means the picker loaded its list once.
        assertEquals(1, app.server.calls("api/v1/history").size)
    }

    @Test fun bearCannotTakeTheBullsSchool() {
        fill()
        open()
        // The bull takes the bear's school: the bear moves to another one.
        click("🐂 多方 · 彼得林奇")
        click("巴菲特")
        app.waitForText("🐂 多方 · 巴菲特")
        app.waitForText("🐻 空方 · 彼得林奇")
        // The bear's menu does not offer the bull's school.
        click("🐻 空方 · 彼得林奇")
        app.waitForText("查理·芒格")
        app.compose.onNodeWithText("巴菲特").assertDoesNotExist()
        click("查理·芒格")
        app.waitForText("🐻 空方 · 查理·芒格")
        pick("600519 · 贵州茅台")
        click("开始辩论")
        app.waitForText("✅ 辩论结束")
        // single() also proves exactly one run request went out; the sides are sent as school ids,
        // not as the labels shown.
        val req = app.server.calls(stream).single().json
        assertEquals("value", req["bull"]!!.jsonPrimitive.content)
        assertEquals("quality", req["bear"]!!.jsonPrimitive.content)
    }

    @Test fun roundsAndEvidenceGoIntoTheRequestEvidenceCutAt600() {
        fill()
        open()
        pick("300750 · 宁德时代")
        click("2 轮")
        // 350 repeats of a two-character word make 700 characters, but the field stops at 600, so
        // the request carries 300 repeats.
        app.compose.onNode(hasSetTextAction()).performTextInput("订单".repeat(350))
        app.waitForText("600/600")
        click("开始辩论")
        app.compose.waitUntil(10_000) { app.server.calls(stream).isNotEmpty() }
        app.shot("debate-rounds")
        scrollTo("✅ 辩论结束")
        val req = app.server.calls(stream).single().json
        assertEquals(2, req["rounds"]!!.jsonPrimitive.int)
        assertEquals("订单".repeat(300), req["user_evidence"]!!.jsonPrimitive.content)
        assertEquals("300750", req["ticker"]!!.jsonPrimitive.content)
        // A neutral report goes to the side that brought evidence; two rounds of both sides.
        scrollTo("已采纳用户补充证据(600 字)")
        scrollTo("第 2 轮回应巴菲特")
        // Two rounds were requested, so no third-round text may appear.
        app.compose.onNodeWithText("第 3 轮", substring = true).assertDoesNotExist()
    }

    @Test fun runShowsTurnsVerdictPointsAndNextEvidence() {
        fill()
        open()
        pick("600519 · 贵州茅台")
        click("开始辩论")
        app.waitForText("✅ 辩论结束")
        app.waitForText("贵州茅台(600519)")
        app.waitForText("彼得林奇 vs 巴菲特 · 3 轮")
        scrollTo("从成长空间看贵州茅台:多数看多,我看多。")
        scrollTo("从安全边际看贵州茅台:研报立场「看多」之外,风险尚未计价,我看空。")
        app.shot("debate-turns")
        scrollTo("⚖ 裁判判决")
        scrollTo("胜方: 🐂 多方")
        app.waitForText("信心 75%")
        scrollTo("📌 逐条论点")
        scrollTo("成长空间支撑看多")
        app.waitForText("成立")
        scrollTo("🔎 建议补充的证据")
        scrollTo("贵州茅台下一期财报中与安全边际相关的数据")
        app.shot("debate-verdict")
    }

    @Test fun aFailedRunShowsItsErrorWithoutAVerdict() {
        fill()
        open()
        pick("600519 · 贵州茅台")
        // failStatus makes the stream answer with HTTP 500, which shows as the generic server
        // error and an interrupted run.
        app.server.debate.failStatus = 500
        click("开始辩论")
        app.waitForText("⚠ 服务器开小差了,工程师正在排查。")
        app.waitForText("辩论中断")
        app.compose.onNodeWithText("⚖ 裁判判决").assertDoesNotExist()
        app.shot("debate-error")
        // The stock's report went away: the stream itself says why.
        app.server.debate.failStatus = null
        app.server.stocks.reports.remove("600519")
        click("开始辩论")
        app.waitForText("⚠ 600519 暂无研报,无法开辩")
        app.compose.onNodeWithText("⚠ 服务器开小差了,工程师正在排查。").assertDoesNotExist()
    }

    @Test fun aFailedListShowsItsErrorInThePicker() {
        app.openProfile()
        // Stopping the server after Profile is open makes the recent-list request fail to connect.
        app.server.stop()
        app.tapProfileRow("红蓝队辩论")
        app.waitForText("开始辩论")
        click("选择最近研究过的股票")
        app.waitForText("加载失败:连不上服务器,请稍后重试。")
    }
}
