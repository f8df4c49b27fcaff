package com.selrarel.app.data.prefs

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import com.selrarel.app.ui.theme.ThemeMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * 持久化的单一入口.
 *  - 主题 / 动态取色
 *  - 新手引导完成标志
 *  - 自选清单 / 最近分析
 *  - 新手模式(入门/进阶)
 *  - 当前 token + 用户元数据
 *
 * 用法: SelrarelPrefs.get(ctx).themeFlow().collectAsState(...)
 */
class SelrarelPrefs(private val ctx: Context) {

    private val store: DataStore<Preferences> get() = ctx.getDataStore()

    // ─── 主题 ─────────────────────────────────────────────
    fun themeFlow(): Flow<ThemeMode> = store.data.map { it.toTheme() }
    /**
     * setTheme stores mode.name.lowercase(), so ThemeMode.Dark is saved as "dark". System, a
     * missing value and any unknown string all read back as ThemeMode.System.
     */
    private fun Preferences.toTheme(): ThemeMode =
        when (this[PrefKeys.THEME]) {
            "light" -> ThemeMode.Light
            "dark" -> ThemeMode.Dark
            "reader" -> ThemeMode.Reader
            else -> ThemeMode.System
        }

    suspend fun setTheme(mode: ThemeMode) {
        store.edit { it[PrefKeys.THEME] = mode.name.lowercase() }
    }

    fun dynamicColorFlow(): Flow<Boolean> =
        store.data.map { it[PrefKeys.DYNAMIC_COLOR] ?: false }

    suspend fun setDynamicColor(on: Boolean) {
        store.edit { it[PrefKeys.DYNAMIC_COLOR] = on }
    }

    // ─── Onboarding ───────────────────────────────────────
    fun onboardedFlow(): Flow<Boolean> =
        store.data.map { it[PrefKeys.ONBOARDED] ?: false }

    suspend fun setOnboarded() {
        store.edit { it[PrefKeys.ONBOARDED] = true }
    }

    // ─── Watchlist ────────────────────────────────────────
    fun watchlistFlow(): Flow<List<String>> =
        store.data.map { (it[PrefKeys.WATCHLIST] ?: emptySet()).sorted() }

    suspend fun watchlistOnce(): List<String> = watchlistFlow().first()

    suspend fun addWatch(ticker: String) {
        // removeWatch must normalize the same way, or a differently cased ticker would never match
        // the stored entry.
        val t = ticker.trim().uppercase()
        if (t.isBlank()) return
        store.edit { p ->
            val current = p[PrefKeys.WATCHLIST] ?: emptySet()
            p[PrefKeys.WATCHLIST] = current + t
        }
    }

    suspend fun removeWatch(ticker: String) {
        val t = ticker.trim().uppercase()
        store.edit { p ->
            val current = p[PrefKeys.WATCHLIST] ?: emptySet()
            p[PrefKeys.WATCHLIST] = current - t
        }
    }

    suspend fun watchlistSeeded(): Boolean = store.data.first()[PrefKeys.WATCHLIST_SEEDED] ?: false
    suspend fun setWatchlistSeeded() { store.edit { it[PrefKeys.WATCHLIST_SEEDED] = true } }

    // ─── 最近分析(去重, 最新 20 条) ─────────────────────
    fun recentFlow(): Flow<List<String>> =
        store.data.map { (it[PrefKeys.RECENT] ?: emptySet()).toList().takeLast(20).reversed() }

    /**
     * Input is trimmed and uppercased, so " aapl " and "AAPL" count as one entry. recentFlow
     * reverses the stored order so the newest entry comes first.
     */
    suspend fun pushRecent(ticker: String) {
        val t = ticker.trim().uppercase()
        if (t.isBlank()) return
        store.edit { p ->
            val curr = (p[PrefKeys.RECENT] ?: emptySet()).toMutableSet()
            // Removing before adding moves a repeated ticker to the end, so the takeLast(20) below
            // keeps it as the newest entry. With 20 stored, pushing a new ticker drops the oldest
            // one.
            curr.remove(t)
            curr.add(t)
            // 去重 + 保留最近 20 条
            p[PrefKeys.RECENT] = curr.toList().takeLast(20).toSet()
        }
    }

    // ─── 个人化 ───────────────────────────────────────────
    fun primarySchoolFlow(): Flow<String> =
        store.data.map { it[PrefKeys.PRIMARY_SCHOOL] ?: "auto" }

    suspend fun setPrimarySchool(s: String) {
        store.edit { it[PrefKeys.PRIMARY_SCHOOL] = s }
    }

    fun resolutionsFlow(): Flow<List<String>> =
        store.data.map { (it[PrefKeys.RESOLUTIONS] ?: emptySet()).toList().sorted() }

    /**
     * Unlike tickers, ids are stored exactly as given. The set drops repeated ids.
     */
    suspend fun pushResolution(id: String) {
        if (id.isBlank()) return
        store.edit { p ->
            val cur = p[PrefKeys.RESOLUTIONS] ?: emptySet()
            p[PrefKeys.RESOLUTIONS] = cur + id
        }
    }

    fun expLevelFlow(): Flow<String> =
        store.data.map { it[PrefKeys.EXP_LEVEL] ?: "novice" }

    suspend fun setExpLevel(v: String) {
        store.edit { it[PrefKeys.EXP_LEVEL] = v }
    }

    fun outLengthFlow(): Flow<String> =
        store.data.map { it[PrefKeys.OUT_LENGTH] ?: "medium" }

    suspend fun setOutLength(v: String) {
        store.edit { it[PrefKeys.OUT_LENGTH] = v }
    }

    /** 给 LLM 用的风格前缀 */
    suspend fun llmStylePrefixOnce(): String {
        val p = store.data.first()
        val level = p[PrefKeys.EXP_LEVEL] ?: "novice"
        val len = p[PrefKeys.OUT_LENGTH] ?: "medium"
        // Any level other than "pro", including a missing value, gets the novice wording.
        val levelTxt = if (level == "pro") "我是专业投资者,可用术语,直给关键判断" else "我是新手,请用大白话,关键术语后加(...)解释"
        // An unset or unknown length falls back to the medium range.
        val lenTxt = when (len) {
            "brief" -> "回答控制在 80-120 字"
            "detail" -> "回答可详细到 300-500 字,但分段清晰"
            else -> "回答 150-220 字"
        }
        return "[用户偏好:$levelTxt;$lenTxt]"
    }

    // ─── 登录态 ───────────────────────────────────────────
    data class AuthSnapshot(
        val token: String,
        val userId: String,
        val email: String,
        val name: String,
    ) {
        /**
         * Both token and userId must be non-blank. A token alone does not count as logged in.
         */
        val isLoggedIn: Boolean get() = token.isNotBlank() && userId.isNotBlank()
    }

    fun authFlow(): Flow<AuthSnapshot> = store.data.map { p ->
        AuthSnapshot(
            token = p[PrefKeys.AUTH_TOKEN].orEmpty(),
            userId = p[PrefKeys.AUTH_UID].orEmpty(),
            email = p[PrefKeys.AUTH_EMAIL].orEmpty(),
            name = p[PrefKeys.AUTH_NAME].orEmpty(),
        )
    }

    suspend fun authTokenOnce(): String = store.data.first()[PrefKeys.AUTH_TOKEN].orEmpty()

    suspend fun setAuth(token: String, userId: Int, email: String, name: String) {
        store.edit { p ->
            p[PrefKeys.AUTH_TOKEN] = token
            // The id is stored as a string, and authFlow reads it back as a string.
            p[PrefKeys.AUTH_UID] = userId.toString()
            p[PrefKeys.AUTH_EMAIL] = email
            p[PrefKeys.AUTH_NAME] = name
        }
    }

    /**
     * Removing all four keys makes authFlow emit empty strings, so isLoggedIn becomes false.
     */
    suspend fun clearAuth() {
        store.edit { p ->
            p.remove(PrefKeys.AUTH_TOKEN)
            p.remove(PrefKeys.AUTH_UID)
            p.remove(PrefKeys.AUTH_EMAIL)
            p.remove(PrefKeys.AUTH_NAME)
        }
    }

    companion object {
        @Volatile private var INSTANCE: SelrarelPrefs? = null
        fun get(ctx: Context): SelrarelPrefs =
            INSTANCE ?: synchronized(this) {
                // This checks again under the lock, so concurrent callers share one instance. The
                // application context is kept so no Activity is held.
                INSTANCE ?: SelrarelPrefs(ctx.applicationContext).also { INSTANCE = it }
            }
    }
}
