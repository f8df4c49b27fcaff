/*
 * Holds one pending prompt text. consume returns it once and clears it, so a second consume gives
 * null.
 */
package com.selrarel.app.ui.util

/**
 * 跨组件传参：页面可在跳转到 AI 助手前写入默认提问，助手页读取后用作初始文本。
 *
 * 读取后立即清空（[consume]）—— 单次有效。
 */
object AssistantPrefill {
    @Volatile
    var pending: String? = null

    @JvmName("setPendingText")
    fun setPending(v: String) {
        pending = v
    }

    fun consume(): String? {
        val v = pending
        pending = null
        return v
    }
}
