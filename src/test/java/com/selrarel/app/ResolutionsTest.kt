/*
 * UI tests for the resolution archive, reached from the profile's 决议书 count. The rule stores
 * resolution ids in preferences. addResolution places the matching JSON in the server's
 * teamChat.resolutions map, and the app fetches each stored id from
 * api/v1/team/joint/resolution/<id>. An id with no server entry, or one removed after the list
 * loaded, exercises the failure paths. Opening a row shows the payload fields, and continuing
 * starts the joint run for the resolution's rid.
 */
package com.selrarel.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selrarel.stub.StubServer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Stores a resolution the way a joint run leaves it in the stand-in. */
fun StubServer.addResolution(id: String, rid: Int, company: String, verdict: String) {
    // Keyed by id, so a second call with the same id replaces the entry. Every resolution built
    // here uses ticker 600519.
    teamChat.resolutions[id] = buildJsonObject {
        put("resolution_id", id); put("rid", rid); put("ticker", "600519"); put("company_name", company)
        put("created_at", "2026-01-05 09:30")
        put("payload", buildJsonObject {
            put("verdict_label", verdict); put("weighted_score", 0.62)
            put("entry_zone", "1450-1500"); put("holding_period", "6-12 个月")
            put("consensus", buildJsonArray { add(JsonPrimitive("现金流稳健")) })
            put("divergences", buildJsonArray { add(JsonPrimitive("估值是否已充分")) })
            put("risk_triggers", buildJsonArray { add(JsonPrimitive("批价跌破 2000")) })
            put("vote_distribution", "赞成 9 / 反对 2")
            // primary_school value with weight 0.45 is expected on screen as "价值 · 权重 45%".
            put("primary_school", "value"); put("primary_school_weight", 0.45)
        })
    }
}

/** Opens the 决议书归档 from the profile's 决议书 count. */
fun TestApp.openResolutions() {
    openProfile()
    // Matches text and click action together, so only the clickable 决议书 count is tapped, not other
    // nodes with that text.
    compose.onNode(hasText("决议书") and hasClickAction()).performClick()
    waitForText("决议书归档")
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResolutionsTest {
    /**
     * Three ids are stored, but fill gives server data only to R7-2 and R5-1. R7-gone never has an
     * entry.
     */
    @get:Rule val app = TestApp(setup = { setOnboarded(); replaceResolutions(listOf("R7-2", "R7-gone", "R5-1")) })

    private fun fill() {
        app.server.addResolution("R7-2", 7, "贵州茅台", "分批建仓")
        app.server.addResolution("R5-1", 5, "五粮液", "观望")
    }

    @Test fun listShowsEveryStoredResolutionAndSkipsOnesThatFail() {
        fill()
        app.openResolutions()
        app.waitForText("五粮液")
        app.shot("resolutions")
        // Two of the three stored ids load. The screen is expected to show both 2 份决议书 and 3 份.
        app.waitForText("2 份决议书")
        app.waitForText("3 份")
        app.compose.onNodeWithText("分批建仓").assertExists()
        // weighted_score 0.62 is shown with an explicit plus sign.
        app.waitForText("加权 +0.62")
        // The missing id is still requested, so the failed row is skipped rather than never
        // fetched.
        assertTrue(app.server.calls("api/v1/team/joint/resolution/R7-gone").isNotEmpty())
    }

    @Test fun openingARowShowsTheWholeResolution() {
        fill()
        app.openResolutions()
        app.waitForText("贵州茅台")
        app.compose.onNodeWithText("贵州茅台").performClick()
        app.waitForText("入场区间")
        app.shot("resolution-detail")
        // Each list entry in the payload is shown with a bullet prefix, and the ticker is joined
        // to created_at by " · ".
        listOf("分批建仓", "1450-1500", "6-12 个月", "赞成 9 / 反对 2", "价值 · 权重 45%",
            "• 现金流稳健", "• 估值是否已充分", "• 批价跌破 2000", "600519 · 2026-01-05 09:30").forEach { app.waitForText(it) }
    }

    @Test fun continuingOpensTheJointChatOfTheResolutionsRoom() {
        fill()
        app.openResolutions()
        app.waitForText("五粮液")
        app.compose.onNodeWithText("五粮液").performClick()
        app.waitForText("在联合议事中继续讨论")
        app.compose.onNodeWithText("在联合议事中继续讨论").performClick()
        app.waitForText("联合议事")
        // R5-1 was stored with rid 5, so the joint run must use that rid in its path.
        app.compose.waitUntil(10_000) { app.server.calls("api/v1/team/joint/5/run").isNotEmpty() }
    }

    @Test fun aResolutionGoneBeforeItOpensShowsTheErrorAndNoContinue() {
        fill()
        app.openResolutions()
        app.waitForText("五粮液")
        // Removed after the list has loaded, so only the detail fetch on tap fails.
        app.server.teamChat.resolutions.remove("R5-1")
        app.compose.onNodeWithText("五粮液").performClick()
        app.waitForText("决议书 R5-1 读取失败或已不存在")
        // Without a loaded resolution there is no room to continue, so the button must be absent.
        app.compose.onNodeWithText("在联合议事中继续讨论").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResolutionsEmptyTest {
    /**
     * The default setup stores no resolution ids, so the archive is empty.
     */
    @get:Rule val app = TestApp()

    @Test fun theEmptyArchiveLeadsToTheWatchlist() {
        app.openResolutions()
        app.waitForText("尚无决议书")
        app.shot("resolutions-empty")
        app.compose.onNodeWithText("去看自选股").performClick()
        app.waitForText("搜索股票代码或名称")
        // The exact-match check makes sure the archive was left, not just covered by the
        // watchlist.
        assertTrue(app.texts().none { it == "决议书归档" })
    }
}
