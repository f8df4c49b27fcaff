/*
 * Covers the schools chat room for archive 1, entered from the 600519 watch card's menu, with the
 * demo set seeded and the Room chat store emptied before each test. Tests drive the room through
 * compose and then check the server's recorded requests on the run, freeform, chat and assistant
 * paths with their JSON bodies, the rows the room wrote to ChatDb, and the bubble texts. roundDone
 * is the usual sync point: a stream counts as ended once its path has been called and the clear
 * button shows again. Markdown bubbles are Android TextViews, so markdownTexts walks the view
 * hierarchy to read them. The failed-stream case has a class of its own.
 */
package com.selrarel.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.data.room.ChatMessageEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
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
class TeamChatTest {
    /**
     * The watched 600519 gives Research the card that enterSchoolsRoom opens the room from.
     */
    @get:Rule val app = TestApp(seed = true, setup = {
        setOnboarded()
        addWatch("600519")
        // Every test starts from an empty store.
        ChatDb.get(ApplicationProvider.getApplicationContext()).chat().clearAll()
    })

    /**
     * Looked up on each use, because TestApp resets the ChatDb singleton before every test.
     */
    private val dao get() = ChatDb.get(app.ctx).chat()
    /**
     * Returns archive 1's rows for the kind in the order the dao gives them; tests check that
     * order.
     */
    private fun stored(kind: String = "schools") = runBlocking { dao.get(1, kind) }

    private fun enter() = app.enterSchoolsRoom()

    /** Waits until a stream on [path] was asked for and has ended (Clear shows again only then). */
    private fun roundDone(path: String = "api/v1/team/schools/1/run") = app.compose.waitUntil(20_000) {
        app.server.calls(path).isNotEmpty() &&
            app.compose.onAllNodesWithContentDescription("清空本会话").fetchSemanticsNodes().isNotEmpty()
    }

    private fun input() = app.compose.onNode(hasSetTextAction())
    private fun inputIs(text: String) = app.compose.onNode(
        SemanticsMatcher.expectValue(SemanticsProperties.EditableText, androidx.compose.ui.text.AnnotatedString(text)),
    ).assertExists()

    /** Texts of the markdown bubbles (TextViews, outside the compose semantics tree). */
    private fun markdownTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        // Views are read on the UI thread, and the list is full by the time runOnUiThread returns.
        app.compose.runOnUiThread { walk(app.compose.activity.window.decorView) }
        return out
    }

    @Test fun storedHistoryIsReadWithoutANewRound() {
        runBlocking {
            // A stored user row. Because the store is not empty, the room shows this history
            // instead of asking for an opening or a round.
            dao.insert(ChatMessageEntity(rid = 1, kind = "schools", personaId = "user", displayName = "我", avatar = "🙋", text = "上回问过的估值", ts = 1_000))
        }
        enter()
        app.waitForText("上回问过的估值")
        app.compose.onNodeWithContentDescription("清空本会话").assertExists()
        // Neither the host opening nor a panel round was requested.
        assertTrue(app.server.calls("api/v1/assistant/chat").isEmpty())
        assertTrue(app.server.calls("api/v1/team/schools/1/run").isEmpty())
    }

    @Test fun emptyRoomHearsTheHostOpening() {
        enter()
        app.waitForText("AI 主持人")
        // An empty room asks the assistant for an opening: the first message's content names the
        // room and the second is the fixed "请开场".
        val msgs = app.server.calls("api/v1/assistant/chat").single().json["messages"]!!.jsonArray
        assertTrue(msgs[0].jsonObject["content"]!!.jsonPrimitive.content.contains("学派议事厅"))
        assertEquals("请开场", msgs[1].jsonObject["content"]!!.jsonPrimitive.content)
    }

    @Test fun panelRoundStreamsStagesRoundsAndRepliesSeatingThePrimarySchool() {
        // The primary school is stored in prefs before entering. It must be sent in the run
        // request and speak first.
        runBlocking { com.selrarel.app.data.prefs.SelrarelPrefs.get(app.ctx).setPrimarySchool("quality") }
        enter()
        roundDone()
        app.waitForText("本轮发言:查理·芒格、巴菲特、彼得林奇")
        app.waitForText("第 2 轮 · 开始")
        assertEquals("quality", app.server.calls("api/v1/team/schools/1/run").single().json["primary_school"]!!.jsonPrimitive.content)
        assertTrue(markdownTexts().any { it.startsWith("回应各位:生意质量") })
        val rows = stored()
        // Stored order is a stage marker, a round marker, then the primary school ahead of the
        // others. Ids that start with an underscore are markers, not speakers.
        assertEquals(listOf("_stage", "_round", "quality", "value", "growth"), rows.take(5).map { it.personaId })
        // Six persona replies in all, marker rows excluded.
        assertEquals(6, rows.count { !it.personaId.startsWith("_") })
        app.shot("team_chat_round")
    }

    @Test fun sendMentionsOnePersonaQuotingABubble() {
        enter()
        roundDone()
        // A long press on a speaker's bubble quotes it into the next message.
        app.compose.onAllNodesWithText("查理·芒格").onFirst().performTouchInput { longClick() }
        app.waitForText("引用 回复 查理·芒格")
        input().performTextInput("@彼得林奇 怎么看估值")
        app.compose.onNodeWithContentDescription("发送").performClick()
        roundDone("api/v1/team/schools/1/freeform")
        app.waitForText("引用 查理·芒格")
        val body = app.server.calls("api/v1/team/schools/1/freeform").single().json
        // Only the mentioned persona is addressed, by its id. The sent message ends with the
        // user's own words after any quoted context.
        assertEquals(listOf("growth"), body["mentions"]!!.jsonArray.map { it.jsonPrimitive.content })
        assertTrue(body["user_message"]!!.jsonPrimitive.content.endsWith("用户原话:@彼得林奇 怎么看估值"))
        val rows = stored()
        assertTrue(rows.any { it.personaId == "user" && it.text == "@彼得林奇 怎么看估值" })
        // The last stored row is the mentioned persona's reply, which echoes the question.
        assertTrue(rows.last().personaId == "growth" && rows.last().text.contains("怎么看估值"))
    }

    @Test fun stopEndsTheRunningReply() {
        enter()
        roundDone()
        // Slows the server's stream so the stop button is still showing when it is clicked.
        app.server.teamChat.pauseMs = 300
        input().performTextInput("再说说")
        app.compose.onNodeWithContentDescription("发送").performClick()
        app.compose.waitUntil(10_000) {
            app.compose.onAllNodesWithContentDescription("停止生成").fetchSemanticsNodes().isNotEmpty()
        }
        app.compose.onNodeWithContentDescription("停止生成").performClick()
        roundDone("api/v1/team/schools/1/chat")
        // Waits well past the point where the paused stream would have sent more, so any reply
        // written after stop would have reached the store.
        Thread.sleep(2_000)
        app.compose.waitForIdle()
        // No stored reply echoes the stopped question; only the user's own row may contain it.
        assertTrue(stored().none { it.personaId != "user" && it.text.contains("再说说") })
    }

    @Test fun clearEmptiesTheRoomAfterConfirmingAndAGreetingExampleFillsTheInput() {
        enter()
        roundDone()
        // Clear asks for confirmation. Confirming wipes the stored rows and brings back the
        // welcome with its example questions.
        app.compose.onNodeWithContentDescription("清空本会话").performClick()
        app.compose.onNodeWithText("清空").performClick()
        app.waitForText("欢迎来到学派议事厅")
        assertTrue(stored().isEmpty())
        // An example question only fills the field; it is not sent.
        app.compose.onNodeWithText("现在的估值贵不贵?").performClick()
        inputIs("现在的估值贵不贵?")
    }

    @Test fun quickReplyIsSentToTheTeam() {
        enter()
        roundDone()
        // The field is tapped first: under Robolectric, the chips leaving an unfocused field kept
        // compose from ever getting idle.
        input().performClick()
        app.compose.onNodeWithText("你们的分歧在哪?").performClick()
        inputIs("你们的分歧在哪?")
        app.compose.onNodeWithContentDescription("发送").performClick()
        roundDone("api/v1/team/schools/1/chat")
        // The chat request wraps the chip's text, with the user's words at the end.
        val msg = app.server.calls("api/v1/team/schools/1/chat").single().json["user_message"]!!.jsonPrimitive.content
        assertTrue(msg.endsWith("用户原话:你们的分歧在哪?"))
    }

    @Test fun membersSheetListsTheTeamAndMentionsOne() {
        enter()
        roundDone()
        app.compose.onNodeWithContentDescription("成员").performClick()
        // The mention chip writes the handle plus one space into the field.
        app.waitForText("成员 · 6 位")
        app.compose.onNodeWithText("@德鲁肯米勒").performClick()
        inputIs("@德鲁肯米勒 ")
    }
}

/** Opens the schools room of 贵州茅台 (archive 1) from its watch card's menu on Research. */
private fun TestApp.enterSchoolsRoom() {
    // The 60 s covers the first launch. Every request path in this file assumes the room this menu
    // opens is archive 1.
    waitForText("贵州茅台 · 600519", timeoutMs = 60_000)
    compose.onAllNodesWithContentDescription("更多").onFirst().performClick()
    compose.onNodeWithText("对话").performClick()
}

/** In a JVM of its own: after the other room tests in one JVM, this one's compose never got idle under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamChatFailedStreamTest {
    @get:Rule val app = TestApp(seed = true, setup = { setOnboarded(); addWatch("600519") })

    @Test fun aFailedStreamShowsAnErrorBubble() {
        // Set before entering, so the opening request fails and an error bubble shows under the
        // host. Clearing it afterwards lets a typed message reach the chat path.
        app.server.teamChat.failStatus = 500
        app.enterSchoolsRoom()
        app.waitForText("服务器开小差了", substring = true)
        app.compose.onNodeWithText("AI 主持人").assertExists()
        // The room still sends once the server is back.
        app.server.teamChat.failStatus = null
        // The field is tapped before typing, as in the quick-reply test.
        app.compose.onNode(hasSetTextAction()).performClick()
        app.compose.onNode(hasSetTextAction()).performTextInput("再试一次")
        app.compose.onNodeWithContentDescription("发送").performClick()
        app.compose.waitUntil(20_000) { app.server.calls("api/v1/team/schools/1/chat").isNotEmpty() }
    }
}
