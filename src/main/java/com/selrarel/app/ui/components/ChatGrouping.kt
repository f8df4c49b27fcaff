/*
 * Works out from epoch-millisecond timestamps, in the device's default time zone, how a chat list
 * groups neighbouring messages and labels their times. The two grouping checks compare each
 * message with the one before it, and a null previous value marks the first message.
 */
package com.selrarel.app.ui.components

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ChatGrouping {

    /**
     * 5 分钟内、同一 persona 连续消息：相邻行可隐藏头像和名字，
     * 视觉上像一段"连续说话"的块。
     */
    fun shouldHideHeader(prevPersonaId: String?, prevTs: Long?, curPersonaId: String, curTs: Long): Boolean {
        if (prevPersonaId == null || prevTs == null) return false
        if (prevPersonaId != curPersonaId) return false
        // The gap must be under 300000 ms, so a gap of 299999 ms hides the header and 300000 ms
        // shows it.
        return curTs - prevTs < 5 * 60 * 1000L
    }

    /**
     * 相邻两条消息之间是否要插入时间分隔行。
     * 跨 >=5 分钟或跨自然日时插入。
     */
    fun shouldShowTimeBreak(prevTs: Long?, curTs: Long): Boolean {
        if (prevTs == null) return true
        if (curTs - prevTs >= 5 * 60 * 1000L) return true
        val c1 = Calendar.getInstance().apply { timeInMillis = prevTs }
        val d1 = c1.get(Calendar.DAY_OF_YEAR); val y1 = c1.get(Calendar.YEAR)
        val c2 = Calendar.getInstance().apply { timeInMillis = curTs }
        val d2 = c2.get(Calendar.DAY_OF_YEAR); val y2 = c2.get(Calendar.YEAR)
        // Checking both day-of-year and year adds a break at midnight even for short gaps, such as
        // 23:58 to 00:01.
        return d1 != d2 || y1 != y2
    }

    fun formatTs(ts: Long, now: Long = System.currentTimeMillis()): String {
        val c = Calendar.getInstance().apply { timeInMillis = now }
        val nowDay = c.get(Calendar.DAY_OF_YEAR); val nowY = c.get(Calendar.YEAR)
        val tc = Calendar.getInstance().apply { timeInMillis = ts }
        val tDay = tc.get(Calendar.DAY_OF_YEAR); val tY = tc.get(Calendar.YEAR)
        val hm = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(ts))
        return if (tY != nowY) SimpleDateFormat("yyyy/M/d HH:mm", Locale.CHINA).format(Date(ts))
        else when (nowDay - tDay) {
            0 -> "今天 $hm"
            1 -> "昨天 $hm"
            else -> SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(Date(ts))
        }
    }
}
