/*
 * Exercises the login screen reached from the profile tab: registering, a wrong password, a taken
 * email and logging out. TestApp gets a StandardTestDispatcher as its effects dispatcher. Each
 * test opens the form with openLogin, types credentials through submit, then checks both the
 * screen and app.server.auth's users and sessions. The registration test also compares the session
 * against the auth token saved in SelrarelPrefs.
 */
package com.selrarel.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val app = TestApp(effects = StandardTestDispatcher())

    private fun openLogin() {
        app.openProfile()
        app.compose.onNodeWithText("登录 / 注册").performClick()
        app.waitForText("登录账号")
    }

    /**
     * submit only types and never clears, so calling it again would append to both fields; that is
     * why the retry below clears 密码 and clicks the button directly.
     */
    private fun submit(email: String, password: String, button: String) {
        app.compose.onNodeWithText("邮箱").performTextInput(email)
        app.compose.onNodeWithText("密码").performTextInput(password)
        app.compose.onNodeWithText(button).performClick()
    }

    @Test fun registerStoresTheUserAndProfileShowsIt() {
        openLogin()
        app.compose.onNodeWithText("去注册").performClick()
        app.waitForText("注册账号")
        app.compose.onNodeWithText("姓名 (可选)").performTextInput("韩梅梅")
        submit("han@x.cn", "pw123456", "立即注册")
        app.waitForText("退出登录")
        app.compose.onNodeWithText("韩梅梅").assertExists()
        app.compose.onNodeWithText("han@x.cn").assertExists()
        // The password is stored as typed in the server's user record under the email.
        assertEquals("pw123456", app.server.auth.users["han@x.cn"]?.password)
        // The token in SelrarelPrefs must be the server's only session key; keys.single() also
        // fails if registering created more than one session.
        assertEquals(app.server.auth.sessions.keys.single(), runBlocking { SelrarelPrefs.get(app.ctx).authTokenOnce() })
    }

    @Test fun wrongPasswordShowsServerErrorThenLoginWorksAndLogoutEndsTheSession() {
        app.server.auth.addUser("li@x.cn", "right-pw", "李雷")
        openLogin()
        submit("li@x.cn", "wrong-pw", "立即登录")
        app.waitForText("邮箱或密码错误")
        app.compose.onNodeWithText("密码").performTextClearance()
        app.compose.onNodeWithText("密码").performTextInput("right-pw")
        app.compose.onNodeWithText("立即登录").performClick()
        app.waitForText("退出登录")
        app.compose.onNodeWithText("李雷").assertExists()
        // The session cookie set at login goes back with the logout.
        val token = app.server.auth.sessions.keys.single()
        app.compose.onNodeWithText("退出登录").performClick()
        app.waitForText("未登录")
        assertEquals(token, app.server.calls("api/v1/auth/logout").single().cookies["session"])
        // Logging out removes that session from the server as well as changing the profile to 未登录.
        assertFalse(app.server.auth.sessions.containsKey(token))
    }

    @Test fun takenEmailShowsServerErrorAndSwitchingModeClearsIt() {
        app.server.auth.addUser("taken@x.cn", "pw")
        openLogin()
        app.compose.onNodeWithText("去注册").performClick()
        submit("taken@x.cn", "other", "立即注册")
        app.waitForText("该邮箱已注册")
        // Switching to login mode clears the server error and hides the register form's optional
        // name field.
        app.compose.onNodeWithText("去登录").performClick()
        app.waitForText("登录账号")
        app.compose.onNodeWithText("该邮箱已注册").assertDoesNotExist()
        app.compose.onNodeWithText("姓名 (可选)").assertDoesNotExist()
    }
}
