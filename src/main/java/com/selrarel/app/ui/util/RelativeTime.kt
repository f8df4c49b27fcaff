package com.selrarel.app.ui.util

import com.selrarel.app.ui.components.ChatGrouping
import java.text.SimpleDateFormat
import java.util.Locale

private val SERVER_TIME_PATTERNS = listOf("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")

/**
 * 服务端时间串("yyyy-MM-dd HH:mm[:ss]" 或 ISO)→ "刚刚" / "N 分钟前" / "N 小时前",
 * 一天以上(或晚于 now)按 [ChatGrouping.formatTs];认不出的返回 ""。
 */
fun relativeTimeFromString(s: String, now: Long = System.currentTimeMillis()): String {
    val ts = SERVER_TIME_PATTERNS.firstNotNullOfOrNull { p ->
        runCatching { SimpleDateFormat(p, Locale.CHINA).parse(s)?.time }.getOrNull()
    } ?: return ""
    val minutes = (now - ts) / 60_000
    return when {
        minutes !in 0 until 24 * 60 -> ChatGrouping.formatTs(ts, now)
        minutes < 1 -> "刚刚"
        minutes < 60 -> "$minutes 分钟前"
        else -> "${minutes / 60} 小时前"
    }
}
