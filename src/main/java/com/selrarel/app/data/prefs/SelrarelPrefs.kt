/*
 * Wraps one preferences DataStore as the single place to store theme, dynamic colour, onboarding,
 * watchlist, recent tickers, personal settings and login state. Readers are Flows mapped from
 * store.data, and the Once variants take the first value. Writers are suspend functions that each
 * run at most one store.edit transaction. Most mappings fill in a default when a key is missing.
 * Callers share one instance through the companion get.
 */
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

    /**
     * This is a getter, not a stored field, so ctx.getDataStore() runs on every access.
     */
    private val store: DataStore<Preferences> get() = ctx.getDataStore()

    // ─── 主题 ─────────────────────────────────────────────
    fun themeFlow(): Flow<ThemeMode> = store.data.map { it.toTheme() }
    internal fun toTheme(p: Preferences): ThemeMode = p.toTheme()

    /**
     * Any other stored value, and a missing key, maps to System. setTheme stores the lowercased
     * name, so Light is saved as light and reads back as Light.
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
        // Normalising first makes aapl and AAPL one set element. The set drops duplicates, and
        // watchlistFlow sorts it alphabetically.
        val t = ticker.trim().uppercase()
        if (t.isBlank()) return
        store.edit { p ->
            val current = p[PrefKeys.WATCHLIST] ?: emptySet()
            p[PrefKeys.WATCHLIST] = current + t
        }
    }

    suspend fun removeWatch(ticker: String) {
        // Uses the same normalisation as addWatch, so " aapl " removes AAPL. An absent ticker
        // still runs the edit but leaves the set unchanged.
        val t = ticker.trim().uppercase()
        store.edit { p ->
            val current = p[PrefKeys.WATCHLIST] ?: emptySet()
            p[PrefKeys.WATCHLIST] = current - t
        }
    }

    /**
     * This flag is kept apart from the set, so an emptied watchlist still reads as seeded.
     */
    suspend fun watchlistSeeded(): Boolean = store.data.first()[PrefKeys.WATCHLIST_SEEDED] ?: false
    suspend fun setWatchlistSeeded() { store.edit { it[PrefKeys.WATCHLIST_SEEDED] = true } }

    // ─── 最近分析(去重, 最新 12 条) ─────────────────────
    fun recentFlow(): Flow<List<String>> = RecentFlowMap(store.data)

    /**
     * Input is trimmed and uppercased, so " aapl " and "AAPL" count as one entry. The newest entry
     * comes first.
     */
    suspend fun pushRecent(ticker: String) {
        val t = ticker.trim().uppercase()
        if (t.isBlank()) return
        store.edit { it.pushRecentEdit(t) }
    }

    suspend fun replaceRecent(tickers: List<String>) {
        // Overwrites the whole list with one comma-joined string and skips the trimming,
        // uppercasing and blank check of pushRecent. An empty list stores an empty string.
        store.edit { it[PrefKeys.RECENT] = tickers.joinToString(",") }
    }

    // ─── 个人化 ───────────────────────────────────────────
    fun primarySchoolFlow(): Flow<String> =
        store.data.map { it[PrefKeys.PRIMARY_SCHOOL] ?: "" }

    suspend fun setPrimarySchool(s: String) {
        store.edit { it[PrefKeys.PRIMARY_SCHOOL] = s }
    }

    fun resolutionsFlow(): Flow<List<String>> = ResolutionsFlowMap(store.data)

    /**
     * Unlike tickers, ids are stored exactly as given; a repeated id moves to the front.
     */
    suspend fun pushResolution(id: String) {
        // A blank id returns without opening an edit.
        if (id.isBlank()) return
        store.edit { it.pushResolutionEdit(id) }
    }

    suspend fun replaceResolutions(ids: List<String>) {
        store.edit { it[PrefKeys.RESOLUTIONS] = ids.joinToString(",") }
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
        // Takes one snapshot, so level and length come from the same state. Any level other than
        // pro, including a missing one, gets the beginner wording. Any length other than brief or
        // detail gets the 150-220 range. For example, pro and brief produce
        // [用户偏好:我是专业投资者,可用术语,直给关键判断;回答控制在 80-120 字].
        val p = store.data.first()
        val level = p[PrefKeys.EXP_LEVEL] ?: "novice"
        val len = p[PrefKeys.OUT_LENGTH] ?: "medium"
        val levelTxt = if (level == "pro") "我是专业投资者,可用术语,直给关键判断" else "我是新手,请用大白话,关键术语后加(...)解释"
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
         * Only token and userId count, and email and name play no part. Removed keys become empty
         * strings in authFlow, so a cleared store reads as logged out.
         */
        val isLoggedIn: Boolean get() = token.isNotBlank() && userId.isNotBlank()
    }

    fun authFlow(): Flow<AuthSnapshot> = store.data.map { p ->
        AuthSnapshot(
            token = p[PrefKeys.AUTH_TOKEN].orEmpty(),
            userId = p[PrefKeys.AUTH_USER_ID].orEmpty(),
            email = p[PrefKeys.AUTH_USER_EMAIL].orEmpty(),
            name = p[PrefKeys.AUTH_USER_NAME].orEmpty(),
        )
    }

    suspend fun authTokenOnce(): String = store.data.first()[PrefKeys.AUTH_TOKEN].orEmpty()

    /**
     * userId is stored as its decimal string, so 42 becomes "42". All four keys change in one
     * edit, so authFlow never emits a mix of old and new values.
     */
    suspend fun setAuth(token: String, userId: Int, userEmail: String, userName: String) {
        store.edit { p ->
            p[PrefKeys.AUTH_TOKEN] = token
            p[PrefKeys.AUTH_USER_ID] = userId.toString()
            p[PrefKeys.AUTH_USER_EMAIL] = userEmail
            p[PrefKeys.AUTH_USER_NAME] = userName
        }
    }

    /**
     * Removes the keys instead of blanking them. authFlow maps their absence to empty strings.
     */
    suspend fun clearAuth() {
        store.edit { p ->
            p.remove(PrefKeys.AUTH_TOKEN)
            p.remove(PrefKeys.AUTH_USER_ID)
            p.remove(PrefKeys.AUTH_USER_EMAIL)
            p.remove(PrefKeys.AUTH_USER_NAME)
        }
    }

    companion object {
        @Volatile private var INSTANCE: SelrarelPrefs? = null
        fun get(ctx: Context): SelrarelPrefs =
            INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances. applicationContext keeps the singleton from holding a
                // shorter-lived context.
                INSTANCE ?: SelrarelPrefs(ctx.applicationContext).also { INSTANCE = it }
            }
    }
}
