/*
 * Exercises the stock detail screen, opened from watch cards on the Research start screen, with
 * 600519 and 000858 watched and onboarding done in the TestApp setup. Most tests call openMaotai,
 * which stores a demo report and pulse for 600519 before tapping its card; the others act on
 * 000858, which has no report. Content further down the page is reached with see, which scrolls
 * the first lazy list and then waits; click builds on see, and gone waits for a text to leave the
 * screen. Assertions read the server's recorded calls, started intents, the clipboard and the
 * stored prefs, as well as the screen.
 */
package com.selrarel.app

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.stub.StockStub.Companion.demoDetail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StockDetailTest {
    /**
     * Setup runs before the activity launches, so the watchlist holds both tickers, in this order,
     * from the first frame.
     */
    @get:Rule val app = TestApp(setup = { setOnboarded(); addWatch("600519"); addWatch("000858") })

    private val stocks get() = app.server.stocks

    /** Opens [ticker] from its watch card on Research, the start screen. */
    private fun openStock(ticker: String) {
        // The 60 s covers the first launch. onFirst picks the first card whose text contains "·
        // ticker".
        app.waitForText("· $ticker", substring = true, timeoutMs = 60_000)
        app.compose.onAllNodesWithText("· $ticker", substring = true).onFirst().performClick()
    }

    private fun openMaotai() {
        // The report and pulse must be stored before the tap, because the screen loads them when
        // it opens; the summary text confirms the report arrived.
        stocks.addReport("600519", "贵州茅台", "看多", "多数看多") { demoDetail() }
        stocks.addPulse("600519")
        openStock("600519")
        app.waitForText("多数看多")
    }

    /** Scrolls the report to [text] and waits until it shows. */
    private fun see(text: String) {
        // Targets the first node with a scroll-to-index action, the report's lazy list, so
        // off-screen items get composed before the wait.
        app.compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(text, substring = true))
        app.waitForText(text, substring = true)
    }

    private fun click(text: String) {
        see(text)
        app.compose.onNodeWithText(text, substring = true).performClick()
    }

    /**
     * Waits up to 10 s until no node, in the unmerged tree too, contains the text. It proves that
     * something left, so call it only after the text has been seen.
     */
    private fun gone(text: String) = app.compose.waitUntil(10_000) {
        app.compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Robolectric's shadow hands out started intents one at a time, so two calls in a row read two
     * separate launches.
     */
    private fun startedIntent(): Intent = shadowOf(app.compose.activity).nextStartedActivity

    @Test fun readsTheReport() {
        openMaotai()
        app.shot("stock-detail")
        // Each text is scrolled to and then waited on, so any one that never appears fails the
        // test.
        for (t in listOf("高端白酒", "+15.7%", "24.1", "3 盏信号", "主力连续净流出", "价格走势", "日 K 线", "PE 历史分位", "茅台酒",
            "乐观", "加权合理价约 1760 元", "18.2 万户", "+150万 股", "-12.3亿", "沪深300", "食品饮料", "五粮液", "品牌护城河")) see(t)
        // Scrolling through the whole report must not fetch the chart again.
        assertEquals(1, app.server.calls("api/v1/market/kline/600519").size)
    }

    @Test fun starAddsAndRemovesTheStock() {
        openMaotai()
        val prefs = SelrarelPrefs.get(app.ctx)
        app.compose.onNodeWithContentDescription("移出自选").performClick()
        // Removing 600519 leaves only 000858. Adding it back appends it at the end, so the order
        // differs from the setup's.
        app.compose.waitUntil { runBlocking { prefs.watchlistOnce() } == listOf("000858") }
        app.compose.onNodeWithContentDescription("加入自选").performClick()
        app.compose.waitUntil { runBlocking { prefs.watchlistOnce() } == listOf("000858", "600519") }
        app.compose.onNodeWithContentDescription("移出自选").assertExists()
    }

    @Test fun rerunsTheReportUntilDone() {
        openMaotai()
        app.compose.onNodeWithContentDescription("异步刷新日报").performClick()
        app.waitForText("AI 研报生成中", substring = true)
        // The test first sees the running banner, so it knows the job started; it then waits for
        // today's generation date.
        app.waitForText("生成于 ${LocalDate.now()}", substring = true, timeoutMs = 20_000)
        gone("AI 研报生成中")
        assertEquals(1, app.server.calls("api/v1/stock/600519/analyze").size)
        // One analyze request, then exactly five status polls of job-1 before the job finished.
        assertEquals(5, app.server.calls("api/job/job-1").size)
    }

    @Test fun failedRunShowsTheErrorAndRetrySucceeds() {
        openMaotai()
        // Set after the report loaded, so only the rerun's job fails, and its message shows in the
        // banner.
        stocks.failJobsWith = "模型超时"
        app.compose.onNodeWithContentDescription("异步刷新日报").performClick()
        app.waitForText("AI 研报生成失败:模型超时", timeoutMs = 20_000)
        stocks.failJobsWith = null
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("生成于 ${LocalDate.now()}", substring = true, timeoutMs = 20_000)
        gone("AI 研报生成失败")
        // Two analyze requests: the failed run and the retry.
        assertEquals(2, app.server.calls("api/v1/stock/600519/analyze").size)
    }

    @Test fun opensTheSchoolsTeamChatOfThisStock() {
        openMaotai()
        // The room's run path is built from the stored report's archive_id.
        val rid = stocks.reports["600519"]!!["archive_id"].toString()
        app.compose.onNodeWithContentDescription("去议事厅：三位流派复审").performClick()
        app.waitForText("学派议事厅")
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/team/schools/$rid/run").isNotEmpty() }
    }

    @Test fun startsTheFirstAnalysisWhenThereIsNoReport() {
        // Listing 000858 lets its first analysis start; the next test leaves it unlisted and the
        // start is refused.
        stocks.listed["000858"] = com.selrarel.stub.StockStub.Listed("五粮液", "A")
        openStock("000858")
        app.waitForText("000858 暂无研报", substring = true)
        app.compose.onNodeWithText("开始分析").performClick()
        // The first analysis ends in the pending-review state showing the stock's name, and the
        // empty-report notice goes away.
        app.waitForText("待复核", timeoutMs = 20_000)
        app.waitForText("五粮液")
        gone("暂无研报")
    }

    @Test fun unknownStockCannotStartAnAnalysisAndShowsThePulseError() {
        // With neither a report nor a listing for 000858, the pulse load fails, and starting an
        // analysis fails while leaving the start button in place.
        openStock("000858")
        app.waitForText("000858 暂无研报", substring = true)
        app.waitForText("加载失败:没找到对应数据。")
        app.compose.onNodeWithText("开始分析").performClick()
        app.waitForText("无法启动分析任务,请稍后重试")
        app.compose.onNodeWithText("开始分析").assertExists()
    }

    @Test fun filtersChaptersByThemeAndCatalystsByType() {
        openMaotai()
        // Chip labels carry counts. Picking one theme hides chapters of other themes and the "all"
        // chip restores them; tapping the same catalyst-type chip twice turns its filter off
        // again.
        click("估值 · 1")
        see("估值修复")
        gone("品牌护城河")
        click("全部 · 2")
        see("品牌护城河")
        click("业绩 · 1")
        see("年度业绩预告")
        gone("消费刺激政策")
        click("业绩 · 1")
        see("消费刺激政策")
    }

    @Test fun copiesAndSharesAChapter() {
        openMaotai()
        see("品牌护城河")
        app.compose.onAllNodesWithContentDescription("章节菜单").onFirst().performClick()
        app.compose.onNodeWithText("复制").performClick()
        val clip = app.ctx.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // Copied format: icon and title, a blank line, the body, bullet lines, a blank line, then
        // the conclusion.
        assertEquals("🏰 品牌护城河\n\n稀缺产能与定价权。\n• 提价空间仍在\n\n结论:护城河稳固", clip)
        app.compose.onAllNodesWithContentDescription("章节菜单").onFirst().performClick()
        app.compose.onNodeWithText("分享").performClick()
        // Share wraps a send intent in a chooser, and the inner intent's text equals what was
        // copied.
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals(clip, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun asksASuggestedQuestion() {
        openMaotai()
        click("提价会影响动销吗?")
        app.waitForText("AI 回答 · 提价会影响动销吗?")
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/assistant/chat").isNotEmpty() }
        // single() also asserts there was exactly one chat request. Its body carries the question,
        // the chapter title and the stock label.
        val body = app.server.calls("api/v1/assistant/chat").single().body
        assertTrue(body.contains("提价会影响动销吗?") && body.contains("品牌护城河") && body.contains("贵州茅台(600519)"))
        app.waitForText("先看基本面", substring = true)
        click("收起")
        gone("AI 回答 · ")
    }

    @Test fun opensAPeerAndGoesBack() {
        openMaotai()
        // 000858's report is added only now, after 600519 is open, so the peer tap loads it. Going
        // back twice passes through 600519's detail and ends on Research.
        stocks.addReport("000858", "五粮液", "中性", "分歧较大")
        click("PE 16.2")
        app.waitForText("分歧较大")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("贵州茅台")
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("· 600519", substring = true)
    }

    @Test fun readsTheForumAndOpensAPostAndANews() {
        openMaotai()
        see("股吧热议 · 3")
        see("看多 1 · 中性 1 · 看空 1(共 3 帖)")
        click("年报超预期,继续拿着")
        // Tapping a forum post starts an intent whose data is that post's link from the pulse.
        assertEquals("https://guba.example.com/600519/1", startedIntent().dataString)
        click("发布三季报")
        assertEquals(Intent.ACTION_VIEW, startedIntent().action)
        // One pulse request serves both the forum and the news sections.
        assertEquals(1, app.server.calls("api/v1/leads/stock/600519/pulse").size)
    }

    @Test fun aReportOpenedTodayStaysReadableFromTheCache() {
        openMaotai()
        // Removing the server's report after the cache write means the reopen can only be served
        // from the cache.
        Thread.sleep(500) // the cache is written in the background
        app.compose.onNodeWithContentDescription("返回").performClick()
        stocks.reports.remove("600519")
        openStock("600519")
        app.waitForText("多数看多")
    }
}
