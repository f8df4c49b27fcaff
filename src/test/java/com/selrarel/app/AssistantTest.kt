/*
 * Drives the assistant chat screen end to end against the test app's in-process server. Each test
 * opens the assistant from a watched ticker's card and works the composer, the bubble menus or the
 * pickers. It then checks both what the screen shows and what the server recorded for the chat
 * endpoint. The rule's setup marks onboarding done and watches one ticker, and the init block
 * gives that ticker a report; the prefilled question and the stock picker rely on both. The
 * helpers read the last recorded chat request's final message, so assertions compare exactly what
 * was sent.
 */
package com.selrarel.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import com.selrarel.stub.PortfolioStub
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
class AssistantTest {
    /**
     * The setup lambda runs before the app launches, so the watchlist already holds the ticker
     * when Research first renders its card.
     */
    @get:Rule val app = TestApp(setup = { setOnboarded(); addWatch("600519") })

    /**
     * Path key under which the server records chat requests; calls(chat) returns them in order, so
     * last() is the most recent send.
     */
    private val chat = "api/v1/assistant/chat"

    init {
        // Registering the report at construction gives the watch card the name and stance that the
        // prefilled question is built from.
        app.server.stocks.addReport("600519", "贵州茅台")
    }

    /** Research's watch card "问 AI" opens the assistant with a prefilled question. */
    private fun openAssistant() {
        // The long timeout also covers the first launch, which must finish loading Research before
        // the card can appear.
        app.waitForText("问 AI", timeoutMs = 60_000)
        app.compose.onNodeWithText("问 AI").performClick()
        app.waitForText("AI 助手")
    }


    /**
     * Polls app.viewTexts() rather than the compose text list, matching part as a substring, for
     * up to ten seconds.
     */
    private fun waitForViewText(part: String) = app.compose.waitUntil(10_000) { app.viewTexts().any { part in it } }

    private fun ask(text: String) {
        // Replaces the whole field rather than appending, so prefilled text never leaks into the
        // typed message; the up arrow is the send button.
        app.compose.onNode(hasSetTextAction()).performTextReplacement(text)
        app.compose.onNodeWithText("↑").performClick()
    }

    /**
     * Reads the last recorded chat call, then the last element of its messages array, then that
     * element's content; each !! fails the test at once if the body lacks the field.
     */
    private fun lastUserContent(): String =
        app.server.calls(chat).last().json["messages"]!!.jsonArray.last().jsonObject["content"]!!.jsonPrimitive.content

    @Test fun arriveWithThePrefilledQuestion() {
        openAssistant()
        // The composer starts with a question built from the watched ticker's name, code and
        // stance, matched here as a substring.
        app.waitForText("帮我看看 贵州茅台(600519),当前 看多,为什么?", substring = true)
        app.compose.onNodeWithText("↑").performClick()
        waitForViewText("我的看法")
        // The sent content is passed as the assertion message, so a failure prints what actually
        // went out.
        assertTrue(lastUserContent(), lastUserContent().startsWith("帮我看看 贵州茅台(600519)"))
    }

    @Test fun askAndReadTheStreamedAnswer() {
        openAssistant()
        ask("茅台贵不贵")
        waitForViewText("我的看法是先看基本面")
        assertEquals("茅台贵不贵", lastUserContent())
        app.shot("assistant-answer")
    }

    @Test fun stopKeepsThePartialReplyMarkedStopped() {
        // The pause on the assistant stub keeps the reply streaming long enough for the stop
        // button to be tapped mid-answer.
        app.server.assistant.pauseMs = 400
        openAssistant()
        ask("讲讲估值")
        app.waitForText("■")
        // Waiting for the first partial text before stopping ensures there is a partial reply for
        // the stopped marker to attach to.
        app.compose.waitUntil(10_000) { app.texts().any { it.startsWith("关于") } }
        app.compose.onNodeWithText("■").performClick()
        waitForViewText("(已停止)")
        // The send arrow coming back shows the composer has left its streaming state.
        app.waitForText("↑")
    }

    @Test fun clearEmptiesTheConversation() {
        openAssistant()
        ask("你好")
        waitForViewText("我的看法")
        app.compose.onNodeWithText("清空").performClick()
        app.waitForText("有什么想问的?")
        // Besides the empty-state prompt, no text equal to the earlier question may remain.
        assertTrue(app.texts().none { it == "你好" })
    }

    @Test fun quoteABubbleThenCancelOrSendWithIt() {
        openAssistant()
        ask("第一问")
        waitForViewText("我的看法")
        // A long press opens the bubble's action menu; this first pass cancels the quote with the
        // close mark to check that the quote bar goes away.
        app.compose.onNodeWithText("第一问").performTouchInput { longClick() }
        app.compose.onNodeWithText("回复").performClick()
        app.waitForText("引用 回复 我")
        app.compose.onNodeWithText("✕").performClick()
        app.compose.waitUntil { app.texts().none { it == "引用 回复 我" } }
        app.compose.onNodeWithText("第一问").performTouchInput { longClick() }
        app.compose.onNodeWithText("回复").performClick()
        ask("接着说")
        // Waits for the second chat call, so lastUserContent reads the quoted send and not the
        // first question.
        app.compose.waitUntil(10_000) { app.server.calls(chat).size == 2 }
        // The quote is put before the typed text as one line naming the speaker and the quoted
        // words, followed by a newline.
        assertEquals("引用 我:「第一问」\n接着说", lastUserContent())
    }

    @Test fun copyAndShareABubble() {
        openAssistant()
        ask("复制我")
        waitForViewText("我的看法")
        app.compose.onNodeWithText("复制我").performTouchInput { longClick() }
        app.compose.onNodeWithText("复制").performClick()
        app.waitForText("已复制")
        val clip = app.ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard service keeps the copied clip, so its first item's text must equal the
        // bubble text exactly.
        assertEquals("复制我", clip.primaryClip!!.getItemAt(0).text.toString())
        app.compose.onNodeWithText("复制我").performTouchInput { longClick() }
        app.compose.onNodeWithText("分享").performClick()
        // Sharing starts a chooser, which Robolectric records instead of launching;
        // nextStartedActivity hands it over for inspection.
        val chooser = shadowOf(app.compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs API 33, so the older untyped call is used
        // here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text puts the speaker's display name and a colon before the bubble text.
        assertEquals("我:复制我", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun mentionAMasterFromThePicker() {
        openAssistant()
        app.compose.onNodeWithText("@").performClick()
        app.shot("assistant-mention")
        app.compose.onNodeWithText("@巴菲特").performClick()
        app.waitForText("@巴菲特 ")
        ask("@巴菲特 怎么看白酒")
        waitForViewText("我的看法")
        // The mention has to reach the first message of the request, the system prompt, and not
        // only the user's text.
        val system = app.server.calls(chat).last().json["messages"]!!.jsonArray.first().jsonObject["content"]!!.jsonPrimitive.content
        assertTrue(system, "巴菲特" in system)
        app.waitForText("巴菲特")
    }

    @Test fun insertAStockFromTheWatchlistOrThePortfolio() {
        app.server.stocks.addReport("300750", "宁德时代")
        // The second ticker is held in the portfolio but not watched, so the picker must list
        // portfolio stocks next to the watched one.
        app.server.portfolio.holdings["300750"] = PortfolioStub.Holding(100.0, 200.0, "2026-12-01")
        openAssistant()
        // Text is typed first, to check that a picked stock is appended after it with a space
        // instead of replacing it.
        app.compose.onNode(hasSetTextAction()).performTextReplacement("对比")
        app.compose.onNodeWithText("$").performClick()
        app.waitForText("宁德时代")
        app.shot("assistant-stocks")
        app.compose.onNodeWithText("贵州茅台").performClick()
        app.waitForText("对比 贵州茅台(600519)")
        app.compose.onNodeWithText("$").performClick()
        app.compose.onNodeWithText("宁德时代").performClick()
        // The second pick appends again, so both name(code) tokens end up in the order they were
        // picked.
        app.waitForText("对比 贵州茅台(600519) 宁德时代(300750)")
    }

    @Test fun runTheDiagnosisAndRetryAfterAFailure() {
        openAssistant()
        // With no holdings, the first diagnosis ends in a no-holdings message plus a retry button.
        app.compose.onNodeWithText("🩺 诊断我的持仓").performClick()
        waitForViewText("还没有持仓")
        app.waitForText("重试诊断")
        app.shot("assistant-diagnose-failed")
        // Adding one holding between attempts lets the retry succeed, and as the only holding it
        // carries the whole position.
        app.server.portfolio.holdings["600519"] = PortfolioStub.Holding(10.0, 1500.0, "2026-12-01")
        app.compose.onNodeWithText("重试诊断").performClick()
        waitForViewText("贵州茅台:仓位 100.0%")
        // Exactly two diagnose calls, the failed one and the retry, so the screen never
        // re-requests on its own.
        assertEquals(2, app.server.calls("api/v1/assistant/portfolio/diagnose").size)
        assertTrue(app.texts().none { it == "重试诊断" })
    }

    @Test fun aServerErrorShowsAsAWarningBubble() {
        openAssistant()
        // The server stops only after the screen is open, so the next chat call fails at
        // connection time.
        app.server.stop()
        ask("还在吗")
        waitForViewText("⚠️")
        app.waitForText("↑")
    }
}
