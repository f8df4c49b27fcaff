/*
 * Checks the group-chat archive reached from Profile. Tests write user lines straight into the
 * chat database with several archive numbers, team kinds and ages, and the rule's setup stores
 * resolution ids. The tests then assert how sessions group by age, that reopening one replays
 * stored lines without a new run, and how resolutions are fetched, shown and opened. Two lines
 * sharing an archive number and kind form one session, as the two-line count asserted for #7
 * shows.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selrarel.app.data.room.ChatDb
import com.selrarel.app.data.room.ChatMessageEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatHistoryTest {
    /**
     * Of the two stored ids, only one is ever given to the server, so the list must cope with an
     * id that can't be fetched.
     */
    @get:Rule val app = TestApp(setup = { setOnboarded(); replaceResolutions(listOf("R5-1", "R5-gone")) })

    /** "user" lines show as plain Text (persona lines go through MarkdownText, outside the semantics tree). */
    private fun said(rid: Int, kind: String, text: String, daysAgo: Int) = runBlocking {
        // ts steps back whole days in milliseconds: three days ago is 3 * 24 * 3600_000 =
        // 259,200,000 ms before now.
        ChatDb.get(app.ctx).chat().insert(ChatMessageEntity(
            rid = rid, kind = kind, personaId = "user", displayName = "我", avatar = "", text = text,
            ts = System.currentTimeMillis() - daysAgo * 24 * 3600_000L,
        ))
    }

    private fun openHistory() {
        // Clearing first makes the seeded rows the only ones the screen can list.
        runBlocking { ChatDb.get(app.ctx).chat().clearAll() }
        // Ages of 0, 1, 3 and 30 days put one session each into today, yesterday, the last seven
        // days and earlier.
        said(7, "schools", "先看安全边际", 0)
        said(7, "schools", "分批建仓更稳", 0)
        said(5, "joint", "联席意见已汇总", 1)
        said(3, "consulting", "渠道库存偏高", 3)
        said(2, "schools", "很久以前的讨论", 30)
        app.server.addResolution("R5-1", 5, "五粮液", "观望")
        app.openProfile()
        app.tapProfileRow("群聊归档")
        app.waitForText("会话")
    }

    /**
     * Maps each wanted text to its index among all shown texts; -1 marks one that is missing.
     */
    private fun order(vararg texts: String) = app.texts().let { all -> texts.map { t -> all.indexOf(t) } }

    @Test fun sessionsAreGroupedByTimeNewestFirst() {
        openHistory()
        app.waitForText("学派议事厅 · 档案 #7")
        app.shot("chat-history")
        val idx = order("今天 · 1 个会话", "学派议事厅 · 档案 #7", "昨天 · 1 个会话", "联合议事 · 档案 #5",
            "近 7 天 · 1 个会话", "咨询团队 · 档案 #3", "更早 · 1 个会话", "学派议事厅 · 档案 #2")
        // All found and in ascending order means headers and sessions appear exactly in the listed
        // sequence.
        assertTrue("$idx", idx.all { it >= 0 } && idx == idx.sorted())
        app.waitForText("分批建仓更稳")
        // Session #7 holds two seeded lines, so its row shows a count of 2.
        app.waitForText("2 条", substring = true)
    }

    @Test fun aSessionReopensItsTeamChatWithItsHistory() {
        openHistory()
        app.waitForText("咨询团队 · 档案 #3")
        app.compose.onNodeWithText("咨询团队 · 档案 #3").performClick()
        app.waitForText("档案 #3")
        app.waitForText("渠道库存偏高")
        // No team-run call was made, so the session came from stored history alone.
        assertTrue(app.server.calls("api/v1/team/consulting/3/run").isEmpty())
    }

    @Test fun theResolutionTabListsArchivedResolutionsAndOpensOne() {
        openHistory()
        // Matching text and click action together picks the tab, not some other node with the same
        // word.
        app.compose.onNode(hasText("决议书") and hasClickAction()).performClick()
        app.waitForText("五粮液")
        app.shot("chat-history-resolutions")
        app.waitForText("观望")
        // The id the stand-in no longer has was asked for and left out, without an error.
        assertTrue(app.server.calls("api/v1/team/joint/resolution/R5-gone").isNotEmpty())
        assertTrue(app.texts().none { "没有决议" in it })
        app.compose.onNodeWithText("五粮液").performClick()
        app.waitForText("入场区间")
        app.waitForText("• 现金流稳健")
    }
}

/**
 * Runs with a plain rule and an emptied database, so both tabs must show their empty states.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatHistoryEmptyTest {
    @get:Rule val app = TestApp()

    @Test fun bothTabsSayWhenNothingIsArchived() {
        runBlocking { ChatDb.get(app.ctx).chat().clearAll() }
        app.openProfile()
        app.tapProfileRow("群聊归档")
        app.waitForText("还没有会话")
        app.compose.onNode(hasText("决议书") and hasClickAction()).performClick()
        app.waitForText("尚无决议书")
    }
}
