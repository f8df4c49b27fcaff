/*
 * Drives the macro tab, serving the signals response set in app.server.macro.today and checking
 * the 速读 and 深度 panels that render it. open sets the response, opens the tab from the bottom bar
 * and can switch to the deep panel. The number of api/v1/macro/signals calls, together with
 * DiskJsonCache's "macro_signals" entry for the day, shows whether a load used the network or the
 * cache. Lazy-list content is brought into the tree through scrollTo, and vertical order is read
 * from node positions through top.
 */
package com.selrarel.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.selrarel.app.data.cache.DiskJsonCache
import com.selrarel.app.data.model.MacroSignalsResponse
import com.selrarel.stub.MacroStub
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MacroTest {
    @get:Rule val app = TestApp()

    /**
     * Counting calls on this path tells a network load from one served out of the day's cache.
     */
    private val path = "api/v1/macro/signals"

    /** Fills the stand-in with [today] and opens the macro tab from the bottom bar. */
    private fun open(today: JsonObject? = MacroStub.demo(), deep: Boolean = false) {
        // A null today leaves nothing to serve; tests use it to get the error block, or to prove
        // that only the cache was read.
        app.server.macro.today = today
        app.waitForText("宏观")
        app.compose.onNodeWithText("宏观").performClick()
        app.waitForText("速读")
        // The deep panel is selected only after 速读 shows, so the tab row exists.
        if (deep) app.compose.onNodeWithText("深度").performClick()
    }

    private fun scrollTo(text: String) {
        // The list may not be composed right after loading, so wait until a node offering
        // scroll-to-index exists before scrolling it.
        app.compose.waitUntil(10_000) { app.compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        app.waitForText(text)
    }

    /**
     * Returns the y of the first matching node's top in root coordinates, for comparing vertical
     * order.
     */
    private fun top(text: String) =
        app.compose.onAllNodesWithText(text).fetchSemanticsNodes().first().positionInRoot.y

    @Test fun scoreStanceHeadlineAndHintLoadThenCacheForTheDay() {
        open()
        app.waitForText("流动性宽松托底,出口走弱压制盈利")
        app.waitForText("62")
        app.waitForText("中性偏多")
        app.waitForText("→ 债券优于股票,关注红利资产")
        app.shot("macro")
        assertEquals(1, app.server.calls(path).size)
        // The cache is written after the screen loads, so readToday is polled up to 50 times, 50
        // ms apart (about 2.5 s), until it returns a value.
        val cached = runBlocking {
            var r: MacroSignalsResponse? = null
            repeat(50) { if (r == null) { r = DiskJsonCache.readToday(app.ctx, "macro_signals", MacroSignalsResponse.serializer()); delay(50) } }
            r
        }
        assertEquals(62, cached?.score)
    }

    @Test fun todaysCacheIsShownWithoutAsking() {
        val r = MacroSignalsResponse(headline = "缓存里的今日解读", score = 40)
        runBlocking {
            DiskJsonCache.writeTodayAsync(app.ctx, "macro_signals", MacroSignalsResponse.serializer(), r)
            // Polls until the written entry reads back, so the screen cannot open before the cache
            // is readable.
            repeat(50) { if (DiskJsonCache.readToday(app.ctx, "macro_signals", MacroSignalsResponse.serializer()) == null) delay(50) }
        }
        open(today = null)
        app.waitForText("缓存里的今日解读")
        // Zero requests proves the cached headline came from disk alone.
        assertEquals(0, app.server.calls(path).size)
    }

    @Test fun aServerErrorShowsTheErrorBlockAndRetryLoads() {
        open(today = null)
        app.waitForText("服务器开小差了,工程师正在排查。")
        app.server.macro.today = MacroStub.demo()
        // Retry must issue a fresh request, making two in all with the failed first one.
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("流动性宽松托底,出口走弱压制盈利")
        assertEquals(2, app.server.calls(path).size)
    }

    @Test fun quickTakeShowsTldrActionAndNarrative() {
        open()
        app.waitForText("股债均衡,债券略超配")
        app.waitForText("AI 建议")
        app.waitForText("偏松")
        app.waitForText("新手版:钱多但赚钱难,稳一点")
        scrollTo("今日解读")
        app.compose.waitForIdle()
        // The narrative is matched by substring among viewTexts, not among compose semantics
        // nodes.
        assertTrue(app.viewTexts().any { "宽松托底,弱需求压制盈利" in it })
    }

    @Test fun aBlankNarrativeShowsThePlaceholder() {
        // The narrative is overridden with a single space, so whitespace-only text must also count
        // as having no narrative.
        open(JsonObject(MacroStub.demo() + ("narrative" to JsonPrimitive(" "))))
        scrollTo("今日暂无解读")
    }

    @Test fun signalLightsListRedFirstWithCounts() {
        open(deep = true)
        app.waitForText("信号灯 · 4 盏")
        app.waitForText("4 盏信号")
        app.waitForText("警告 2")
        app.waitForText("中性 1")
        app.waitForText("利好 1")
        scrollTo("制造业 PMI")
        // Each label's top y is read; the list equals its sorted copy only if the four lights
        // appear top to bottom in this order.
        val order = listOf("出口同比", "CPI 同比", "M2 增速", "制造业 PMI").map(::top)
        assertEquals(order.sorted(), order)
        app.shot("macro-signals")
    }

    @Test fun coreConflictShowsInTheDeepPanel() {
        open(deep = true)
        scrollTo("宽货币与弱需求的拉锯")
        app.waitForText("核心矛盾")
        app.waitForText("• 降息预期升温")
    }

    @Test fun jumpingToAThemeScrollsItsSeparatorToTheTop() {
        open(deep = true)
        scrollTo("🚢 外需")
        // Exactly one node carries 🚢 外需 at this point, so the tap below cannot hit the wrong one.
        app.compose.onAllNodesWithText("🚢 外需").fetchSemanticsNodes().size.let { assertEquals(1, it) }
        app.compose.onNodeWithText("🚢 外需").performClick()
        app.waitForText("🚢 出口订单")
        app.compose.waitForIdle()
        val tabs = app.compose.onNodeWithText("深度").fetchSemanticsNode().boundsInRoot.bottom
        val density = app.ctx.resources.displayMetrics.density
        // The separator row is the first row: only the list's top padding lies above it.
        val gap = top("🚢 外需") - tabs
        // The bound is 40 dp in pixels; at a density of 2.0 the gap must be under 80 px, and the
        // gap is shown in the failure message.
        assertTrue("$gap", gap >= 0 && gap < 40 * density)
    }

    @Test fun copyAndShareASubchapter() {
        open(deep = true)
        scrollTo("💧 央行操作")
        app.compose.onAllNodesWithContentDescription("更多")[0].performClick()
        app.compose.onNodeWithText("复制").performClick()
        // The !! fails if copying left the clipboard empty; the copied text must start with the
        // subchapter title and include its body.
        val clip = (app.ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val text = clip.getItemAt(0).text.toString()
        assertTrue(text, text.startsWith("💧 央行操作") && "资金面偏松" in text)
        // No 复制 node left means the menu closed after copying.
        assertEquals(0, app.compose.onAllNodesWithText("复制").fetchSemanticsNodes().size)

        app.compose.onAllNodesWithContentDescription("更多")[0].performClick()
        app.compose.onNodeWithText("分享").performClick()
        // Share starts a chooser whose EXTRA_INTENT carries exactly the text that was copied.
        val chooser = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer APIs.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun askingASuggestedQuestionStreamsTheAnswerIntoTheCard() {
        open(deep = true)
        scrollTo("降准还有空间吗?")
        app.compose.onNodeWithText("降准还有空间吗?").performClick()
        app.waitForText("AI 回答 · 降准还有空间吗?")
        app.waitForText("关于「降准还有空间吗?」", substring = true)
        app.shot("macro-ask")
        // Exactly one chat request is sent: its last message is the tapped question and its first
        // mentions 央行操作, the subchapter context.
        val messages = app.server.calls("api/v1/assistant/chat").single().json["messages"]!!.jsonArray
        assertEquals("降准还有空间吗?", messages.last().jsonObject["content"]?.jsonPrimitive?.contentOrNull)
        assertTrue(messages.first().jsonObject["content"].toString().contains("央行操作"))
        // 收起 removes the whole answer card, title included.
        app.compose.onNodeWithText("收起").performClick()
        assertEquals(0, app.compose.onAllNodesWithText("AI 回答 · 降准还有空间吗?").fetchSemanticsNodes().size)
    }

    @Test fun seriesChartsAndRiskOutlook() {
        open(deep = true)
        // Each scroll moves further down the deep panel: the chart header, the chart and its
        // range, the outlook scenarios, then the risks.
        scrollTo("历史趋势 · 1 张图")
        scrollTo("PMI 走势")
        app.waitForText("2026-09 ~ 2026-11")
        scrollTo("温和复苏")
        app.waitForText("后续趋势解读")
        app.waitForText("55%")
        app.waitForText("股票 ↑")
        app.waitForText("政策发力,需求回暖")
        scrollTo("外需失速")
        app.waitForText("影响 高")
        app.waitForText("观察:出口订单")
        app.shot("macro-deep-end")
    }
}
