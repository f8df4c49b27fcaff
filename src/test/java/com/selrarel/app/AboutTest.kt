package com.selrarel.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import kotlinx.serialization.json.jsonPrimitive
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
class AboutTest {
    @get:Rule val app = TestApp()

    private val status = "api/v1/donate/status/D000001"

    private fun openAbout() {
        app.openProfile()
        app.tapProfileRow("关于智研")
        app.waitForText("智研 Selrarel")
    }

    private fun openDonate() {
        openAbout()
        app.compose.onNodeWithText("☕ 打赏").performClick()
        app.waitForText("用支付宝打赏 0.01 元")
    }

    @Test fun showsTheInstalledVersion() {
        openAbout()
        app.waitForText("v1.6.8 (169)")
        app.shot("about")
    }

    /** Each chip opens its screen (a text only that screen shows); back returns to About. */
    @Test fun chipsOpenTheirScreens() {
        openAbout()
        for ((chip, shown) in listOf(
            "🧭 投资风格测评" to "跳过", "📊 自选股" to "搜索股票代码或名称", "💼 模拟持仓" to "添加持仓",
            "🗣️ 智囊会话" to "AI 助手", "👣 我的足迹" to "研究归档 · 时间线", "📡 压力雷达" to "解禁 / 财报 / 问询 / 质押",
            "🥊 选股 PK" to "2-5 支同台", "⏪ 时光机" to "站在历史时点做判断", "🎬 决策直播间" to "4 阶段剧场化",
            "⚔ 红蓝队辩论" to "多空逐轮攻防", "🎛 情景沙盘" to "宏观剧本推演",
        )) {
            app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(chip))
            app.compose.onNodeWithText(chip).performClick()
            app.waitForText(shown, substring = true)
            app.compose.runOnUiThread { app.compose.activity.onBackPressedDispatcher.onBackPressed() }
            app.waitForText("关于智研")
        }
    }

    @Test fun donateCreatesAnOrderOpensItsLinkAndFollowsItUntilPaid() {
        openDonate()
        app.compose.onNodeWithText("用支付宝打赏 0.01 元").performClick()
        app.waitForText("订单 D000001 · 待支付")
        assertEquals(1, app.server.calls("api/v1/donate/create").single().json["amount_cents"]!!.jsonPrimitive.content.toInt())
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://alipay.stub.invalid/pay?out_trade_no=D000001", opened.dataString)
        // The stand-in answers unpaid until the test itself pays the order.
        app.compose.waitUntil(10_000) { app.server.calls(status).isNotEmpty() }
        app.compose.onNodeWithText("订单 D000001 · 待支付").assertExists()
        app.server.donate.pay("D000001")
        app.waitForText("订单 D000001 · 已到账,感谢支持")
        val polls = app.server.calls(status).size
        Thread.sleep(4_000)
        app.compose.waitForIdle()
        assertEquals("polling stops once paid", polls, app.server.calls(status).size)
    }

    @Test fun resetStopsPollingAndForgetsTheOrder() {
        openDonate()
        app.compose.onNodeWithText("用支付宝打赏 0.01 元").performClick()
        app.waitForText("订单 D000001 · 待支付")
        app.compose.onNodeWithText("重新下单").performClick()
        app.compose.onNodeWithText("订单 D000001 · 待支付").assertDoesNotExist()
        val polls = app.server.calls(status).size
        Thread.sleep(4_000)
        app.compose.waitForIdle()
        assertEquals(polls, app.server.calls(status).size)
        // A new order can be placed again.
        app.compose.onNodeWithText("用支付宝打赏 0.01 元").performClick()
        app.waitForText("订单 D000002 · 待支付")
    }

    @Test fun donateErrorShowsWhenTheServerIsUnreachable() {
        openDonate()
        app.server.stop()
        app.compose.onNodeWithText("用支付宝打赏 0.01 元").performClick()
        app.waitForText("⚠️ 连不上服务器,请稍后重试。")
        assertTrue(app.server.calls("api/v1/donate/create").isEmpty())
        app.compose.onNodeWithText("用支付宝打赏 0.01 元").assertExists()
    }
}
