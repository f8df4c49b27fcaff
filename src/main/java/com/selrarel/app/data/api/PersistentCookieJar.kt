/*
 * Implements OkHttp's CookieJar over a private SharedPreferences file, storing each cookie's
 * string form under a host|name key. Saving writes a response's cookies in one batched edit;
 * loading scans all entries for the request host's prefix, parses them against the request URL,
 * and deletes those that fail to parse or have expired. Both methods synchronize on the jar.
 */
package com.selrarel.app.data.api

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 持久化 Cookie Jar —— 把服务端下发的 Cookie 存入 SharedPreferences，
 * 按 host 隔离存储，读取时清理已过期或无法解析的条目。
 */
class PersistentCookieJar(context: Context) : CookieJar {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("selrarel_cookies", Context.MODE_PRIVATE)

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return
        val edit = prefs.edit()
        cookies.forEach { cookie ->
            // 用 host + name 当 key；同名不同 path 的 Cookie 会互相覆盖
            edit.putString(keyFor(url.host, cookie.name), cookie.toString())
        }
        edit.apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host
        val result = mutableListOf<Cookie>()
        val now = System.currentTimeMillis()
        val expired = mutableListOf<String>()
        prefs.all.forEach { (k, v) ->
            if (!k.startsWith("$host|")) return@forEach
            // Non-string values are skipped but left in place.
            val cookieStr = v as? String ?: return@forEach
            val parsed = Cookie.parse(url, cookieStr)
            if (parsed == null || parsed.expiresAt < now) {
                expired += k
                return@forEach
            }
            result += parsed
        }
        if (expired.isNotEmpty()) {
            val edit = prefs.edit()
            expired.forEach { edit.remove(it) }
            edit.apply()
        }
        return result
    }

    private fun keyFor(host: String, name: String) = "$host|$name"
}
