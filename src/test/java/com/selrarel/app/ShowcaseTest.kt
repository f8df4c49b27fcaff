package com.selrarel.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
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
class ShowcaseTest {
    @get:Rule val app = TestApp()

    private fun fill() {
        app.server.stocks.addReport("600519", "贵州茅台", "看多", "多数看多", generatedAt = "2026-12-10 20:00") {
            put("overview", buildJsonArray { add(buildJsonObject { put("label", "市值"); put("value", "2.1 万亿") }) })
        }
        app.server.stocks.addReport("300750", "宁德时代", "看多", "分歧较大", generatedAt = "2026-12-14 20:00") { put("divergence", 0.6) }
    }

    /** Opens the room from the profile tab's 决策直播间 row and waits for the recent list. */
    private fun open() {
        app.openProfile()
        app.tapProfileRow("决策直播间")
        app.waitForText("📼 最近研究 · 选一只开播")
    }

    private fun scrollTo(text: String) {
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
    }

    @Test fun recentResearchListsNewestFirst() {
        fill()
        open()
        app.waitForText("300750 · 宁德时代")
        app.shot("showcase-recent")
        val texts = app.texts()
        assertTrue(texts.indexOf("300750 · 宁德时代") < texts.indexOf("600519 · 贵州茅台"))
        app.waitForText("2026-12-14")
        assertEquals(1, app.server.calls("api/v1/history").size)
    }

    @Test fun runStreamsDataThinkingVotesAndResolution() {
        fill()
        open()
        app.compose.onNodeWithText("600519 · 贵州茅台").performClick()
        app.waitForText("✅ 直播结束")
        assertEquals(1, app.server.calls("api/v1/showcase/600519/run").size)
        app.waitForText("贵州茅台(600519)")
        // Data fields from the stored report, its overview included.
        app.waitForText("研报立场")
        scrollTo("2.1 万亿")
        // Each school's thinking, with its stance once done.
        scrollTo("员工思考过程")
        scrollTo("从安全边际看贵州茅台:多数看多,我看多。")
        app.shot("showcase-thinking")
        app.compose.onAllNodesWithText("看多 · 信心", substring = true).fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
        // Votes, then the resolution, which counts them.
        scrollTo("投票结果")
        scrollTo("德鲁肯米勒")
        scrollTo("结算")
        scrollTo("六派投票:看多 6")
        app.shot("showcase-done")
        app.waitForText("结论:看多,分批建仓", substring = true)
    }

    @Test fun aDivergentReportSplitsTheVote() {
        fill()
        open()
        app.compose.onNodeWithText("300750 · 宁德时代").performClick()
        app.waitForText("✅ 直播结束")
        scrollTo("六派投票:看多 3 · 中性 3")
        scrollTo("中性 · 信心")
    }

    @Test fun aFailedRunShowsItsError() {
        fill()
        open()
        app.server.showcase.failStatus = 500
        app.waitForText("600519 · 贵州茅台")
        app.compose.onNodeWithText("600519 · 贵州茅台").performClick()
        app.waitForText("错误：服务器开小差了,工程师正在排查。")
        app.waitForText("直播中断")
        app.shot("showcase-error")
        // The report went away after the list loaded: the stream itself says why, and the earlier error is gone.
        app.server.showcase.failStatus = null
        app.server.stocks.reports.remove("300750")
        app.compose.onNodeWithText("300750 · 宁德时代").performClick()
        app.waitForText("错误：300750 暂无研报,无法开播")
        assertEquals(0, app.texts().count { "服务器开小差" in it })
    }
}
