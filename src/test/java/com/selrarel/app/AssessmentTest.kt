package com.selrarel.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.stub.AssessmentStub.Option
import com.selrarel.stub.AssessmentStub.Question
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The assessment, reached as a first start reaches it: onboarding's last page, "先做个测评". */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssessmentTest {
    // Effects resume on the main thread, as on a device: saving then navigating needs it.
    @get:Rule val app = TestApp(setup = {}, effects = Dispatchers.Main)

    private val submit = "api/v1/team/assessment/submit"

    init {
        app.server.assessment.questions += listOf(
            Question("q1", "挑股票时,你最先看什么?", listOf(
                Option("a", "估值够不够便宜", mapOf("value" to 2)),
                Option("b", "未来三年的增速", mapOf("growth" to 2)),
            )),
            Question("q2", "你理想的持有期是?", listOf(
                Option("a", "一到三年,等成长兑现", mapOf("growth" to 2, "value" to 1)),
                Option("b", "几周到几个月", mapOf("trend" to 2)),
            ), skipable = true),
        )
    }

    /** Onboarding's pages, then its "先做个测评" button. */
    private fun toAssessment() {
        repeat(3) {
            app.waitForText("下一页")
            app.compose.onNodeWithText("下一页").performClick()
            app.compose.waitForIdle()
        }
        app.waitForText("立即进入")
        app.compose.onNode(hasText("先做个测评") and hasClickAction()).performClick()
    }

    private fun open() {
        toAssessment()
        app.waitForText("挑股票时,你最先看什么?")
    }

    private fun click(text: String) {
        app.compose.onNodeWithText(text).performScrollTo().performClick()
    }

    private fun school() = runBlocking { SelrarelPrefs.get(app.ctx).primarySchoolFlow().first() }

    /** Answers both questions and submits; the result page is shown. */
    private fun answerAndSubmit() {
        click("未来三年的增速")
        click("一到三年,等成长兑现")
        app.waitForText("✦ 让 AI 合成投资人格")
        app.compose.onNodeWithText("✦ 让 AI 合成投资人格").performClick()
        app.waitForText("彼得林奇式成长猎手")
    }

    @Test fun loadsTheQuestionnaireFromOnboarding() {
        open()
        app.waitForText("0 / 2")
        app.compose.onNodeWithText("你理想的持有期是?").assertExists()
        app.compose.onNodeWithText("估值够不够便宜").assertExists()
        app.shot("assessment")
    }

    @Test fun answeringCountsAndUnlocksSubmitOnceRequiredAreAnswered() {
        open()
        app.compose.onNodeWithText("继续答题 (0/2)").assertIsNotEnabled()
        click("估值够不够便宜")
        // q2 may be skipped: with q1 answered the button submits, still nudging to go on.
        app.waitForText("1 / 2")
        app.compose.onNodeWithText("继续答题 (1/2)").assertIsEnabled().performClick()
        app.waitForText("基于 1 道题的作答")
        app.compose.onNodeWithText("主导 价值 100% · 辅助 成长 0%").assertExists()
    }

    @Test fun submitSendsTheAnswersAndShowsTheSynthesis() {
        open()
        answerAndSubmit()
        val sent = app.server.calls(submit).single().json["answers"]!!.jsonObject
        assertEquals(mapOf("q1" to "b", "q2" to "a"), sent.mapValues { it.value.jsonPrimitive.content })
        // growth 2 + 2, value 1: weights 80 % and 20 %.
        app.compose.onNodeWithText("主导 成长 80% · 辅助 价值 20%").assertExists()
        app.compose.onNodeWithText("成长为主 · 价值为辅").assertExists()
        app.compose.onNodeWithText("基于 2 道题的作答").assertExists()
        app.compose.onNodeWithText("80% · 4 分").assertExists()
        app.shot("assessment-result")
    }

    @Test fun skipSubmitsNoAnswerAndSavesNoSchool() {
        open()
        app.compose.onNodeWithText("跳过").performClick()
        app.waitForText("已跳过测评")
        assertEquals(0, app.server.calls(submit).single().json["answers"]!!.jsonObject.size)
        click("返回")
        app.waitForText("自选股")
        assertEquals("", school())
    }

    @Test fun saveAndExitStoresThePrimarySchoolAndLandsOnResearch() {
        open()
        answerAndSubmit()
        click("保存并返回")
        app.waitForText("自选股")
        assertEquals("growth", school())
    }

    @Test fun saveAndGoToTheAssistant() {
        open()
        answerAndSubmit()
        click("保存并和彼得林奇聊聊")
        app.waitForText("AI 助手")
        assertEquals("growth", school())
    }

    @Test fun retakeClearsTheAnswers() {
        open()
        answerAndSubmit()
        click("重新测评")
        app.waitForText("0 / 2")
        app.compose.onNodeWithText("继续答题 (0/2)").assertExists()
    }

    @Test fun fromProfileSaveAndExitReturnsToProfileWithTheSchool() {
        app.waitForText("跳过")
        app.compose.onNodeWithText("跳过").performClick()
        app.openProfile()
        app.tapProfileRow("投资风格测评")
        app.waitForText("挑股票时,你最先看什么?")
        answerAndSubmit()
        click("保存并返回")
        app.waitForText("主导学派:成长 · 点击复测")
    }

    @Test fun backReturnsToResearch() {
        open()
        app.compose.onNodeWithContentDescription("返回").performClick()
        app.waitForText("自选股")
        assertEquals("", school())
    }

    @Test fun questionnaireErrorShowsRetryWhichLoadsIt() {
        app.server.assessment.questionsDown = true
        toAssessment()
        app.waitForText("服务器开小差了,工程师正在排查。")
        app.server.assessment.questionsDown = false
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("挑股票时,你最先看什么?")
    }

    @Test fun submitErrorShowsTheMessageAndKeepsTheAnswers() {
        open()
        click("估值够不够便宜")
        app.waitForText("1 / 2")
        app.server.stop()
        app.compose.onNodeWithText("继续答题 (1/2)").performClick()
        app.waitForText("连不上服务器,请稍后重试。")
        app.compose.onNodeWithText("1 / 2").assertExists()
    }
}
