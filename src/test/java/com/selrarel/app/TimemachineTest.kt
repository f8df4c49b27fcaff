/*
 * Robolectric UI tests that drive the time-machine decision lab against the stub server held by
 * TestApp, checking both what the screen shows and which requests reached the server. fill seeds
 * close prices and two scenarios into the stub, open reaches the lab from the profile tab, and
 * pick chooses a scenario from the list until the start button shows. Tests that pick a scenario
 * call fill before open, so the stub already holds the closes and scenarios when the screen asks.
 * The cases cover picking without running, a full replay, a custom scenario from a typed ticker, a
 * picked date and a hint, and two ways a run can end in an error.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.selrarel.stub.TimemachineStub
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TimemachineTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own app and stub
     * server, and nothing that fill adds carries over to the next test.
     */
    @get:Rule val app = TestApp()

    /**
     * Tests count calls to this route to tell whether a run was requested, and read its JSON body
     * to check what was sent.
     */
    private val run = "api/v1/team/timemachine/run"

    /** 600519 falls 30 % over 60 trading days to T (2024-03-25), then climbs back to 100 by T+60. */
    private fun fill() {
        val tm = app.server.timemachine
        // For i up to 60 the close is 100 - 0.5i, so it falls from 100 to 70, which is -30 %.
        // After that it is 70 + 0.5(i - 60), so it is back at 100 at i = 120 and reaches 119.5 at
        // i = 159.
        tm.addCloses("600519", "贵州茅台", LocalDate.parse("2024-01-01"), List(160) { i -> if (i <= 60) 100.0 - i * 0.5 else 70.0 + (i - 60) * 0.5 })
        // The fifth argument comes back on screen as the scenario's question and the sixth as the
        // card's "背景:" line (see the replay test).
        tm.scenarios += TimemachineStub.Scenario("dip", "2024 春季回撤", "600519", "2024-03-25", "跌了三成,抄不抄?", "消费复苏不及预期")
        // The last close: nothing after T to fast-forward to.
        tm.scenarios += TimemachineStub.Scenario("edge", "2024 秋季边缘", "600519", "2024-08-09", "站在最新一天")
    }

    private fun open() {
        app.openProfile()
        app.tapProfileRow("时光机决策实验室")
        app.waitForText("📜 历史剧本 · 选一个时点")
    }

    private fun scrollTo(text: String) {
        // performScrollToNode throws when no node matches, so each call also asserts that the text
        // exists somewhere in the list.
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
    }

    private fun pick(title: String) {
        app.waitForText("选择历史剧本")
        app.compose.onNodeWithText("选择历史剧本").performClick()
        app.waitForText(title)
        app.compose.onNodeWithText(title).performClick()
        // Returns only once the start button is shown, so callers can tap it at once.
        app.waitForText("▶ 用此剧本开播")
    }

    @Test fun aboutChipOpensTheScenarioListAndAScenarioCanBePicked() {
        fill()
        app.openProfile()
        app.tapProfileRow("关于智研")
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("⏪ 时光机"))
        app.compose.onNodeWithText("⏪ 时光机").performClick()
        pick("2024 春季回撤")
        app.waitForText("600519 · 决策日 2024-03-25")
        app.waitForText("跌了三成,抄不抄?")
        app.shot("timemachine-picked")
        // Picking loads the scenario list once and does not start a run.
        assertEquals(1, app.server.calls("api/v1/team/timemachine/scenarios").size)
        assertEquals(0, app.server.calls(run).size)
    }

    @Test fun replayJudgesAtTheDecisionDateThenMovesForwardThenAttributes() {
        fill()
        open()
        pick("2024 春季回撤")
        app.compose.onNodeWithText("▶ 用此剧本开播").performClick()
        app.waitForText("复盘结束")
        // A picked scenario is sent by its id only.
        assertEquals("dip", app.server.calls(run).single().json["scenario_id"]!!.jsonPrimitive.content)
        // The card at T: 30 % off the high, -30 % over 60 days.
        scrollTo("距高点回撤")
        app.waitForText("-30.00%")
        app.waitForText("背景: 消费复苏不及预期")
        // Each persona judges from that card alone.
        scrollTo("三位虚拟人格的 T0 判断")
        scrollTo("巴菲特")
        app.shot("timemachine-judged")
        scrollTo("德鲁肯米勒")
        scrollTo("站在 2024-03-25:距高点 -30.00%")
        // The market moves forward from T.
        scrollTo("市场行情")
        scrollTo("三个月后")
        // The close goes from 70 at T to 100 sixty trading days later: 100 / 70 - 1 = +42.86 %.
        app.waitForText("+42.86%")
        scrollTo("2024-06-17")
        // Then the attribution scores each verdict against the move.
        scrollTo("归因复盘")
        scrollTo("巴菲特判断买入,命中;德鲁肯米勒判断卖出,失误;")
        app.shot("timemachine-done")
        // No placeholder is left once attribution has finished.
        assertEquals(0, app.texts().count { "AI 正在归因复盘" in it })
    }

    @Test fun customScenarioTakesTickerPickedDateAndHint() {
        // The custom closes start 300 days before this day and run for 400 days, so the chosen day
        // falls inside them. Each close is 200 + i.
        val first = LocalDate.now().withDayOfMonth(1)
        app.server.timemachine.addCloses("300750", "宁德时代", first.minusDays(300), List(400) { i -> 200.0 + i })
        open()
        app.compose.onNodeWithText("🛠 自定义场景").performClick()
        app.waitForText("股票代码")
        app.compose.onNodeWithText("股票代码").performTextInput("300750")
        app.compose.onNodeWithText("选择日期").performClick()
        val day = first.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
        // The day cell is matched by its US-format date text, together with a click action, so
        // that a tap lands on the cell and not on some other label that holds the same text.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasText(day, substring = true) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNode(hasText(day, substring = true) and hasClickAction()).performClick()
        app.compose.onNodeWithText("确定").performClick()
        app.waitForText("决策日: $first")
        app.compose.onNodeWithText("提示(可选)").performTextInput("看储能订单")
        scrollTo("▶ 用自定义场景开播")
        app.compose.onNodeWithText("▶ 用自定义场景开播").performClick()
        app.waitForText("复盘结束")
        val body = app.server.calls(run).single().json
        // The date goes out as LocalDate.toString, which is yyyy-MM-dd.
        assertEquals(listOf("300750", first.toString(), "看储能订单"), listOf("ticker", "date", "hint").map { body[it]!!.jsonPrimitive.content })
        scrollTo("自定义 · 宁德时代")
        scrollTo("300750 · 决策日 $first")
        scrollTo("(参考提示:看储能订单)")
        scrollTo("背景:看储能订单")
        app.shot("timemachine-custom")
    }

    @Test fun anErrorEndsTheRunWithoutAWaitingAttribution() {
        fill()
        open()
        // The stream's own error after the personas judged: they stay, no attribution waits.
        pick("2024 春季回撤")
        // Tapping the picked title opens the list again, and the test switches to the edge
        // scenario, whose date is the last close.
        app.compose.onNodeWithText("2024 春季回撤").performClick()
        app.waitForText("2024 秋季边缘")
        app.compose.onNodeWithText("2024 秋季边缘").performClick()
        app.compose.onNodeWithText("▶ 用此剧本开播").performClick()
        app.waitForText("复盘结束")
        // With no close after T, the run has nothing to fast-forward to and ends with this error.
        // The personas' verdicts stay on screen.
        scrollTo("⚠ 贵州茅台 在 2024-08-09 之后还没有行情,无法快进")
        scrollTo("巴菲特")
        app.shot("timemachine-error")
        assertTrue(app.texts().none { "AI 正在归因复盘" in it || it == "归因复盘" })
        // A failed request ends the next run the same way, and the start button comes back.
        app.server.timemachine.failStatus = 500
        scrollTo("▶ 用此剧本开播")
        app.compose.onNodeWithText("▶ 用此剧本开播").performClick()
        // The error block may sit outside the scrolled list's composed items.
        app.compose.waitUntil(20_000) { runCatching { scrollTo("⚠ 服务器开小差了,工程师正在排查。") }.isSuccess }
        // The new run cleared the previous run's verdicts as well.
        assertTrue(app.texts().none { "AI 正在归因复盘" in it || "巴菲特" in it })
        app.waitForText("▶ 用此剧本开播")
    }
}
