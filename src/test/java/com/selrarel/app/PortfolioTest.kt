/*
 * Covers the portfolio screen opened from the profile tab: totals and rows computed from quotes,
 * the add/edit/delete form shown in a dialog, the AI review, the profit chart and the assistant
 * link. Tests fill app.server's quotes, stock reports and holdings before openPortfolio, then
 * assert on screen text and on the recorded api/v1/portfolio calls and their JSON bodies.
 * inDialog, field and dialogOpen confine lookups to the form, so its controls are not confused
 * with same-named items on the page. Some tests call server.stop() after the page loads so that
 * only the next request fails.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.selrarel.stub.MarketStub
import com.selrarel.stub.PortfolioStub
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/**
 * The portfolio screen, opened from the profile tab. 320dp wide: wider windows make Robolectric
 * loop forever on a dialog holding a text field (robolectric#8460), and the add/edit form is one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PortfolioTest {
    /**
     * The primary school "value" set here is expected back as primary_school in the review
     * request.
     */
    @get:Rule val app = TestApp(setup = { setOnboarded(); setPrimarySchool("value") })

    private val server get() = app.server

    /** One holding: 10 × 贵州茅台 bought at 1400, now 1500 (+2 % today), with a bullish report. */
    private fun holdMaotai() {
        // A 0.02 change on a 1500 price is what the +2.00% daily figure below is checked against.
        server.market.quotes["600519"] = MarketStub.Quote("贵州茅台", 1500.0, 0.02)
        server.stocks.addReport("600519", "贵州茅台", "看多", "多数看多")
        server.portfolio.holdings["600519"] = PortfolioStub.Holding(10.0, 1400.0, "2026-12-01")
    }

    private fun openPortfolio() {
        // The profile tab label comes from resources, not a literal, so it matches the running
        // locale.
        app.waitForText(app.ctx.getString(R.string.tab_profile))
        app.compose.onNodeWithText(app.ctx.getString(R.string.tab_profile)).performClick()
        app.waitForText("模拟持仓")
        app.compose.onNodeWithText("模拟持仓").performClick()
        // The 💼 title marks the portfolio page itself; other tests use its absence to show the
        // page was left.
        app.waitForText("💼 模拟持仓")
    }

    /** Scrolls the list to [text], waiting until the list holds it. */
    private fun scrollTo(text: String) = app.scrollTo(hasText(text, substring = true))

    /**
     * Only nodes inside a dialog match, because labels such as 添加 also appear on the page behind
     * it.
     */
    private fun inDialog(text: String) = app.compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Matches an editable node whose text contains the label, such as the search, 股数 and 成本价
     * inputs.
     */
    private fun field(label: String) = app.compose.onNode(hasSetTextAction() and hasText(label, substring = true))
    /**
     * True while any dialog node exists; used to wait for the form to close or to prove it stayed
     * open.
     */
    private fun dialogOpen() = app.compose.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty()


    @Test fun showsTotalsFromTheQuotes() {
        holdMaotai()
        openPortfolio()
        // Market value is 10 × 1500 = 15000 and cost is 10 × 1400 = 14000, so the gain is 1000, or
        // 1000 / 14000 = +7.14%; the previous price is 1500 / 1.02 ≈ 1470.59, so today's gain is
        // 10 × 29.41 ≈ +294.12 at +2.00%.
        app.waitForText("¥15000.00")
        app.waitForText("¥14000.00")
        app.waitForText("+¥1000.00")
        app.waitForText("+7.14%")
        app.waitForText("+¥294.12")
        app.waitForText("+2.00%")
        app.shot("portfolio")
    }

    @Test fun eachHoldingShowsItsAiStance() {
        holdMaotai()
        openPortfolio()
        scrollTo("贵州茅台")
        app.waitForText("AI 看多 · 多数看多")
    }

    /** 宁德时代 quoted at 250, with a neutral report, ready to be added. */
    private fun quoteCatl() {
        server.market.quotes["300750"] = MarketStub.Quote("宁德时代", 250.0, -0.01)
        server.stocks.addReport("300750", "宁德时代", "中性", "分歧较大")
    }

    @Test fun addsAHoldingFoundBySearch() {
        holdMaotai()
        quoteCatl()
        openPortfolio()
        app.compose.onNodeWithText("添加").performClick()
        field("搜索代码或名称").performTextInput("宁德")
        app.waitForText("宁德时代")
        // inDialog picks the search hit inside the form rather than any other 宁德时代 text.
        inDialog("宁德时代").performClick()
        // The chosen stock appears as name · ticker once picked.
        app.waitForText("宁德时代 · 300750")
        field("股数").performTextInput("100")
        field("成本价").performTextInput("240")
        inDialog("添加").performClick()
        app.compose.waitUntil(10_000) { !dialogOpen() }
        // Exactly one POST is expected, carrying ticker 300750, shares 100 and avg_cost 240; with
        // 100 × 250 = 25000 added to 15000, the total becomes 40000.
        val post = server.calls("api/v1/portfolio").single { it.method == "POST" }.json
        assertEquals("300750", post["ticker"]!!.jsonPrimitive.content)
        assertEquals(100.0, post["shares"]!!.jsonPrimitive.content.toDouble(), 0.0)
        assertEquals(240.0, post["avg_cost"]!!.jsonPrimitive.content.toDouble(), 0.0)
        // the list and the totals now hold both: 15000 + 25000
        app.waitForText("¥40000.00")
        scrollTo("宁德时代")
    }

    @Test fun usesTheLivePriceAsTheCost() {
        quoteCatl()
        openPortfolio()
        app.waitForText("还没有模拟持仓")
        app.compose.onNodeWithText("添加持仓").performClick()
        // Without any search typed, the form already lists the quoted 宁德时代 · 300750 as a choice.
        inDialog("宁德时代 · 300750").performClick()
        app.waitForText("贴现价 ¥250.00")
        // Tapping the live-price chip fills the cost with 250.00, which the POST then sends as
        // avg_cost 250.
        inDialog("贴现价 ¥250.00").performClick()
        app.waitForText("250.00")
        field("股数").performTextInput("10")
        inDialog("添加").performClick()
        app.compose.waitUntil(10_000) { !dialogOpen() }
        val post = server.calls("api/v1/portfolio").single { it.method == "POST" }.json
        assertEquals(250.0, post["avg_cost"]!!.jsonPrimitive.content.toDouble(), 0.0)
    }

    @Test fun aBadNumberIsRefusedAndTheFormStaysOpen() {
        quoteCatl()
        openPortfolio()
        app.waitForText("还没有模拟持仓")
        app.compose.onNodeWithText("添加持仓").performClick()
        inDialog("宁德时代 · 300750").performClick()
        // 1x0 goes into 股数 to check how the field treats a letter.
        field("股数").performTextInput("1x0")
        field("成本价").performTextInput("250")
        inDialog("添加").performClick()
        // letters never reach the cost; two dots do, and the number is refused
        field("股数").performTextReplacement("100")
        field("成本价").performTextReplacement("2a5..0")
        // Letters are dropped as they are typed, so 2a5..0 shows as 25..0.
        app.waitForText("25..0")
        inDialog("添加").performClick()
        app.compose.waitForIdle()
        // No POST went out and the dialog is still open, so the invalid number was rejected inside
        // the form.
        assertTrue(server.calls("api/v1/portfolio").none { it.method == "POST" })
        assertTrue(dialogOpen())
    }

    @Test fun aFailedSaveKeepsTheFormOpenAndShowsTheError() {
        holdMaotai()
        openPortfolio()
        scrollTo("贵州茅台")
        app.compose.onNodeWithContentDescription("编辑 600519").performClick()
        field("股数").performTextReplacement("30")
        // The server stops only after the form is open, so the save is the request that fails.
        server.stop()
        inDialog("保存").performClick()
        app.waitForText("加载失败", substring = true)
        assertTrue(dialogOpen())
    }

    @Test fun editsAHolding() {
        holdMaotai()
        openPortfolio()
        scrollTo("贵州茅台")
        app.compose.onNodeWithContentDescription("编辑 600519").performClick()
        app.waitForText("编辑持仓")
        field("股数").performTextReplacement("30")
        inDialog("保存").performClick()
        app.compose.waitUntil(10_000) { !dialogOpen() }
        // The server's holding now has 30 shares, so the total becomes 30 × 1500 = 45000.
        assertEquals(30.0, server.portfolio.holdings["600519"]!!.shares, 0.0)
        app.waitForText("¥45000.00")
        app.waitForText("600519 · 30 股", substring = true)
    }

    @Test fun deletesAHolding() {
        holdMaotai()
        openPortfolio()
        scrollTo("贵州茅台")
        app.compose.onNodeWithContentDescription("编辑 600519").performClick()
        // Deleting from the edit form sends one DELETE to the holding's path and leaves the server
        // with no holdings.
        inDialog("删除").performClick()
        app.waitForText("还没有模拟持仓")
        assertEquals(1, server.calls("api/v1/portfolio/600519").count { it.method == "DELETE" })
        assertTrue(server.portfolio.holdings.isEmpty())
    }

    @Test fun opensAHoldingsStock() {
        holdMaotai()
        openPortfolio()
        scrollTo("贵州茅台")
        app.compose.onNodeWithText("贵州茅台").performClick()
        // the stock's page: its name over its ticker, its report's consensus
        app.waitForText("多数看多")
        app.waitForText("600519")
        // The 💼 title being gone shows the portfolio page was replaced by the stock page.
        assertEquals(0, app.compose.onAllNodesWithText("💼 模拟持仓").fetchSemanticsNodes().size)
    }

    @Test fun runsTheFirstReviewAndRerunsItWhenHoldingsChange() {
        holdMaotai()
        openPortfolio()
        // Scrolls past the holding rows first, then down to the review button below them.
        scrollTo("AI 看多")
        scrollTo("开始复盘")
        app.compose.onNodeWithText("开始复盘").performClick()
        app.waitForText("重新复盘")
        // A single review request holds one holding with the stance of its report, plus the
        // primary school from setup.
        val body = server.calls("api/v1/portfolio/review").single().json
        val held = body["holdings"]!!.jsonArray.single().jsonObject
        assertEquals("value", body["primary_school"]!!.jsonPrimitive.content)
        assertEquals("看多", held["stance"]!!.jsonPrimitive.content)
        // The review text is matched among viewTexts; 7.14% is the gain worked out for the totals.
        app.compose.waitUntil(10_000) { app.viewTexts().any { "贵州茅台(600519):浮盈 7.14%" in it } }
        app.shot("portfolio-review")
        // Right after a review, no stale-holdings notice is shown.
        assertEquals(0, app.compose.onAllNodesWithText("持仓已变动", substring = true).fetchSemanticsNodes().size)

        scrollTo("贵州茅台")
        app.compose.onNodeWithContentDescription("编辑 600519").performClick()
        // Changing the shares to 20 makes the last review stale, so 持仓已变动 appears.
        field("股数").performTextReplacement("20")
        inDialog("保存").performClick()
        scrollTo("持仓已变动")
        app.compose.onNodeWithText("重新复盘").performClick()
        // The rerun sends a second request, and the notice clears once 重新复盘 is back.
        app.compose.waitUntil(10_000) { server.calls("api/v1/portfolio/review").size == 2 }
        app.compose.waitUntil(10_000) {
            app.compose.onAllNodesWithText("持仓已变动", substring = true).fetchSemanticsNodes().isEmpty() &&
                app.compose.onAllNodesWithText("重新复盘").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun aFailedReviewShowsTheError() {
        holdMaotai()
        openPortfolio()
        app.waitForText("开始复盘")
        // The server stops only after 开始复盘 is shown, so the page has loaded and only the review
        // request fails.
        server.stop()
        app.compose.onNodeWithText("开始复盘").performClick()
        app.waitForText("复盘失败", substring = true)
    }

    @Test fun asksTheAssistantAboutThePortfolio() {
        holdMaotai()
        openPortfolio()
        scrollTo("问问巴菲特")
        // Opens the assistant with a question addressed to @巴菲特 about the portfolio already filled
        // in.
        app.compose.onNodeWithText("问问巴菲特", substring = true).performClick()
        app.waitForText("AI 助手")
        app.waitForText("@巴菲特 帮我诊断一下我的模拟持仓")
    }

    @Test fun drawsTheProfitHistory() {
        holdMaotai()
        // Adding yesterday to today's point gives the chart two days; the history request asks for
        // 90 days.
        server.portfolio.days += PortfolioStub.Day(LocalDate.now().minusDays(1), 14500.0, 14000.0, 1)
        openPortfolio()
        scrollTo("盈亏走势")
        app.waitForText("盈亏走势 · 近 2 天", substring = true)
        app.shot("portfolio-chart")
        assertEquals(90, server.calls("api/v1/portfolio/history").single().query["days"]!!.toInt())
    }

    @Test fun noHoldingsShowsTheEmptyStateWithNoChartAndItsButtonOpensTheForm() {
        openPortfolio()
        app.waitForText("还没有模拟持仓")
        // today's point alone draws no chart, and no review is offered
        assertEquals(0, app.compose.onAllNodesWithText("盈亏走势", substring = true).fetchSemanticsNodes().size)
        assertEquals(0, app.compose.onAllNodesWithText("开始复盘").fetchSemanticsNodes().size)
        app.compose.onNodeWithText("添加持仓").performClick()
        app.waitForText("搜索代码或名称")
    }

    @Test fun aFailedLoadShowsTheErrorInsteadOfTheEmptyState() {
        app.waitForText(app.ctx.getString(R.string.tab_profile))
        // Waiting for the profile tab first lets the app start normally; with the server then
        // stopped, the portfolio load must show 加载失败 rather than the empty state.
        server.stop()
        openPortfolio()
        app.waitForText("加载失败", substring = true)
        assertEquals(0, app.compose.onAllNodesWithText("还没有模拟持仓").fetchSemanticsNodes().size)
    }

    @Test fun backReturnsToTheProfile() {
        openPortfolio()
        app.compose.onNodeWithText("返回").performClick()
        app.waitForText("模拟持仓")
        // The 💼 title being gone shows the portfolio page closed and the profile is back.
        assertEquals(0, app.compose.onAllNodesWithText("💼 模拟持仓").fetchSemanticsNodes().size)
    }
}
