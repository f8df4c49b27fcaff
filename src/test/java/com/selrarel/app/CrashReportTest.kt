/*
 * Checks that a crash from the previous run is reported once on the next launch. The setup hands
 * an exception to the default uncaught handler before the app starts. The test reads and dismisses
 * the report, then recreates the activity to confirm it does not come back.
 */
package com.selrarel.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    // A crash in the run before this launch, recorded by SelrarelApp's handler.
    @get:Rule val app = TestApp(setup = {
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom in the last run"))
    })

    @Test fun theReportShowsOnceAndCanBeDismissed() {
        app.waitForText("上次应用异常退出（技术向）")
        app.waitForText("boom in the last run", substring = true)
        app.compose.onNodeWithText("关闭").performClick()
        app.compose.waitForIdle()
        assertEquals(0, app.compose.onAllNodesWithText("上次应用异常退出（技术向）").fetchSemanticsNodes().size)

        // Recreating the activity shows that the dismissal outlives the current screen instance.
        app.compose.activityRule.scenario.recreate()
        app.compose.waitForIdle()
        assertEquals(0, app.compose.onAllNodesWithText("上次应用异常退出（技术向）").fetchSemanticsNodes().size)
    }
}
