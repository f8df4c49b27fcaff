/*
 * Maps a Throwable to a user-facing message by type; the socket exceptions precede IOException,
 * their superclass, or they would get its generic text.
 */
package com.selrarel.app.ui.error

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * 把异常翻成能直接透出给用户的中文提示,按异常类型收口。
 *
 * 兜底:非网络类异常的 message 为空白或长度达到 80 字时,改用通用语。
 */
fun friendlyError(e: Throwable): String = when (e) {
    is UnknownHostException -> "网络不通,请检查 Wi-Fi 或移动数据。"
    is ConnectException -> "连不上服务器,请稍后重试。"
    is SocketTimeoutException -> "请求超时,服务器可能正忙,稍候再试。"
    is HttpException -> when (e.code()) {
        401, 403 -> "登录已失效,请重新进入。"
        404 -> "没找到对应数据。"
        // Unlisted codes outside 500..599, e.g. 418, reach else and show the raw code.
        429 -> "请求过于频繁,稍等片刻。"
        in 500..599 -> "服务器开小差了,工程师正在排查。"
        else -> "请求失败(${e.code()})"
    }
    is IOException -> "网络异常,请稍后重试。"
    else -> e.message?.takeIf { it.isNotBlank() && it.length < 80 } ?: "发生未知错误,请重试。"
}

/**
 * Renamed on the JVM because this and friendlyError(Throwable) share one static signature.
 */
@JvmName("friendlyErrorOf")
fun Throwable.friendlyError(): String = friendlyError(this)
