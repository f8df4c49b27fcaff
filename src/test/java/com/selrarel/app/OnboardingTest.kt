/*
 * Checks that with an empty setup, unlike the tests that call setOnboarded, the app starts on
 * onboarding and 下一页 moves to the next page.
 */
package com.selrarel.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule val app = TestApp(setup = {})

    @Test fun firstLaunchShowsOnboardingAndNextMovesOn() {
        app.waitForText("为投资装一个 AI 编辑部")
        app.compose.onNodeWithText("下一页").performClick()
        app.waitForText("群聊式深度讨论")
    }
}
