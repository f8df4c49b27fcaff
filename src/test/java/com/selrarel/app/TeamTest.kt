/*
 * Checks the team browser reached from the profile tab: team cards with member counts, the
 * selected team's members, entering the macro team's chat, and a failed persona load followed by a
 * retry. The counts shown come from the persona list the server returns, so removing one persona
 * lowers both the overall total and its team's figure. The personas endpoint is requested once per
 * load, and a retry counts as another load.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamTest {
    @get:Rule val app = TestApp()

    private fun openTeam() {
        app.openProfile()
        app.tapProfileRow("投研团队")
        // 16 is the total the server lists by default.
        app.waitForText("16 位 AI 投研专家")
    }

    /**
     * Requires a clickable node with exactly this title, so a heading or button that shares the
     * text is not picked.
     */
    private fun pickTeam(title: String) =
        app.compose.onNode(hasText(title) and hasClickAction()).performClick()

    @Test fun browseTheTeamsAndTheirMembers() {
        openTeam()
        // A card merges its title and count, so both texts match one node.
        app.compose.onNode(hasText("学派议事厅") and hasText("6")).assertExists()
        app.compose.onNode(hasText("咨询团队") and hasText("5")).assertExists()
        app.waitForText("6 位成员")
        app.compose.onNodeWithText("研判个股 · 比较各学派的分歧").assertExists()
        app.compose.onNodeWithText("巴菲特").assertExists()
        app.compose.onNodeWithText("价值投资 · 以合理价格买伟大的公司").assertExists()
        app.compose.onNodeWithText("安全边际").assertExists()
        app.shot("team")

        pickTeam("宏观咨询团队")
        app.waitForText("宏观战略合伙人")
        app.compose.onNodeWithText("5 位成员").assertExists()
        app.compose.onNodeWithText("解读今日宏观信号 · 讨论资产配置方向").assertExists()
        app.compose.onNodeWithText("尾部风险").assertExists()
        // Switching teams replaces the member list instead of adding to it.
        app.compose.onNodeWithText("巴菲特").assertDoesNotExist()
        assertEquals(1, app.server.calls("api/v1/team/personas").size)
    }

    @Test fun macroTeamOpensItsChatRoom() {
        openTeam()
        pickTeam("宏观咨询团队")
        app.compose.onNodeWithText("进入宏观咨询团队").performClick()
        // Entering the macro team starts its run request.
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/team/consulting/macro/run").isNotEmpty() }
        app.waitForText("宏观咨询团队")
        app.compose.onNodeWithText("进入宏观咨询团队").assertDoesNotExist()
        app.shot("team_macro_chat")
    }

    @Test fun countsFollowThePersonasTheServerLists() {
        // Removing one persona before the screen loads drops the total from 16 to 15 and the
        // consulting team from 5 to 4.
        app.server.teamChat.personas.removeIf { it["id"]!!.jsonPrimitive.content == "risk" }
        app.openProfile()
        app.tapProfileRow("投研团队")
        app.waitForText("15 位 AI 投研专家")
        pickTeam("咨询团队")
        app.waitForText("4 位成员")
        app.compose.onNodeWithText("战略合伙人").assertExists()
        app.compose.onNodeWithText("风险合伙人").assertDoesNotExist()
    }

    @Test fun serverErrorShowsErrorBlockAndRetryLoads() {
        app.server.teamChat.personasFailStatus = 500
        app.openProfile()
        app.tapProfileRow("投研团队")
        app.waitForText("服务器开小差了,工程师正在排查。")
        app.server.teamChat.personasFailStatus = null
        app.compose.onNodeWithText("重试").performClick()
        app.waitForText("16 位 AI 投研专家")
        app.compose.onNodeWithText("巴菲特").assertExists()
        // Two persona requests: the failed one and the retry.
        assertEquals(2, app.server.calls("api/v1/team/personas").size)
    }
}
