/*
 * UI tests for the scenario sandbox. Presets come from api/macro/scenarios, a preset runs through
 * api/macro/scenario/<id>, and the custom sliders post overrides to api/macro/simulate. open seeds
 * the server's sandbox before navigating, so the first list load already has data. Setting
 * sandbox.down makes later requests fail. sentOverrides reads the JSON body of the last simulate
 * request, so tests can check what the sliders sent.
 */
package com.selrarel.app

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SandboxTest {
    @get:Rule val app = TestApp()

    /**
     * One path both counts simulate calls and picks the request whose body is read.
     */
    private val simulate = "api/macro/simulate"

    /** Fills the sandbox (PMI, CPI, M2, 美债10Y; four scenarios) and opens it from the profile row. */
    private fun open() {
        app.server.sandbox.seed()
        app.openProfile()
        app.tapProfileRow("情景沙盘")
        app.waitForText("🎛 情景沙盘")
        // Skips the preset wait while the service is down, so the error tests can reuse open.
        if (!app.server.sandbox.down) app.waitForText("🚀 强刺激")
    }

    /**
     * Goes through TestApp.scrollTo, which retries for up to 10 s while answers fill the list.
     */
    private fun scrollTo(text: String) = app.scrollTo(hasText(text))

    private fun openCustom() {
        scrollTo("🎚 自定义微调")
        app.compose.onNodeWithText("🎚 自定义微调").performClick()
        // Opening the custom card loads the baseline, and 50.80 is the PMI baseline it shows.
        app.waitForText("50.80")
    }

    private fun slide(key: String, to: Float) {
        // Scrolls the slider into view first, so it is composed before its semantics action is
        // used.
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasContentDescription(key))
        // SetProgress sets the value directly instead of dragging. it(to) calls the action's
        // lambda with the target value.
        app.compose.onNodeWithContentDescription(key).performSemanticsAction(SemanticsActions.SetProgress) { it(to) }
    }

    private fun sentOverrides() =
        app.server.calls(simulate).last().json["overrides"]?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.double }

    @Test fun browsesThePresetScenarios() {
        open()
        for (label in listOf("🚀 强刺激", "🔥 滞胀", "🧊 通缩深化", "🦅 美联储降息")) app.waitForText(label)
        app.waitForText("财政货币双宽")
        app.shot("sandbox")
        // Browsing the presets must not reload the list, so exactly one list request is expected.
        assertEquals(1, app.server.calls("api/macro/scenarios").size)
    }

    @Test fun theAboutChipOpensTheSandbox() {
        app.server.sandbox.seed()
        app.openProfile()
        app.tapProfileRow("关于智研")
        app.waitForText("智研 Selrarel")
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("🎛 情景沙盘"))
        app.compose.onNodeWithText("🎛 情景沙盘").performClick()
        app.waitForText("🚀 强刺激")
    }

    @Test fun runsAPresetAndShowsCompositeDeltasAndNarrative() {
        open()
        app.waitForText("🚀 强刺激")
        app.compose.onNodeWithText("🚀 强刺激").performClick()
        app.waitForText("综合分 0.48 → 0.69")
        app.waitForText("偏进攻")
        app.waitForText("大类资产偏向:超配权益,低配债券", substring = true)
        scrollTo("50.80 → 52.50(+1.70)")
        app.waitForText("8.10 → 10.50(+2.40)")
        scrollTo("来源: 规则推演")
        app.waitForText("🧠 AI 叙事")
        app.waitForText("「🚀 强刺激」情景下,PMI 由 50.80 变为 52.50", substring = true)
        app.shot("sandbox-scenario")
        // A preset tap requests only its own scenario, once.
        assertEquals(1, app.server.calls("api/macro/scenario/stimulus").size)
    }

    @Test fun openingTheCustomSlidersLoadsTheBaseline() {
        open()
        openCustom()
        for (v in listOf("-0.30", "8.10", "4.20")) app.waitForText(v)
        // Opening the card makes exactly one simulate call, and it carries no overrides, which is
        // the baseline request.
        assertEquals(1, app.server.calls(simulate).size)
        assertTrue(sentOverrides().isEmpty())
    }

    @Test fun movedSlidersRunTheCustomSimulation() {
        open()
        openCustom()
        slide("PMI", 53f)
        app.waitForText("53.00")
        scrollTo("▶ 推演")
        app.compose.onNodeWithText("▶ 推演").performClick()
        scrollTo("自定义推演结果")
        app.waitForText("综合分:0.48 → 0.66(偏进攻)")
        app.waitForText("📊 超配权益,低配债券")
        app.shot("sandbox-custom")
        // Both asserts use a tolerance of 1e-6 because the values arrive as doubles.
        assertEquals(53.0, sentOverrides().getValue("PMI"), 1e-6)
        // CPI was never moved, but its baseline -0.30 is still sent, so the request carries
        // unmoved sliders as well.
        assertEquals(-0.3, sentOverrides().getValue("CPI"), 1e-6)
    }

    @Test fun resetPutsTheSlidersBackToTheBaseline() {
        open()
        openCustom()
        slide("PMI", 53f)
        app.waitForText("53.00")
        scrollTo("重置")
        app.compose.onNodeWithText("重置").performClick()
        app.waitForText("50.80")
        assertTrue(app.texts().none { it == "53.00" })
        // Two simulate calls: the baseline load on opening and one on reset. Run was never
        // pressed.
        assertEquals(2, app.server.calls(simulate).size)
    }

    @Test fun backReturnsToTheProfile() {
        open()
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("投资风格测评")
    }

    @Test fun aDownServiceShowsTheListError() {
        app.server.sandbox.down = true
        open()
        app.waitForText("服务器开小差了,工程师正在排查。")
        assertTrue(app.texts().none { it == "🚀 强刺激" })
    }

    /** Once the list is in, a failed run shows the error card, and a failed baseline shows in the card. */
    @Test fun failedRunsShowTheirErrors() {
        open()
        app.waitForText("🚀 强刺激")
        // The service goes down only after the list has loaded, so the later failures show as
        // error cards, not as the list error.
        app.server.sandbox.down = true
        app.compose.onNodeWithText("🚀 强刺激").performClick()
        app.waitForText("⚠ 服务器开小差了,工程师正在排查。")
        assertTrue(app.texts().none { it.startsWith("综合分") })
        scrollTo("🎚 自定义微调")
        app.compose.onNodeWithText("🎚 自定义微调").performClick()
        // The failed preset run leaves one error card. The failed baseline adds a second one
        // inside the custom card.
        app.compose.waitUntil(10_000) { app.texts().count { it == "⚠ 服务器开小差了,工程师正在排查。" } == 2 }
    }
}
