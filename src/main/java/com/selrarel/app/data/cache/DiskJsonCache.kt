package com.selrarel.app.data.cache

import android.content.Context
import com.selrarel.app.data.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import java.io.File
import java.time.LocalDate

/**
 * 当日磁盘缓存: 每个 key 一份 JSON 文件, 只在写入当天有效 (文件名带日期)。
 */
object DiskJsonCache {
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun dir(ctx: Context) = File(ctx.cacheDir, "json")
    private fun file(ctx: Context, key: String) = File(dir(ctx), "$key-${LocalDate.now()}.json")

    /** Writes in the background; an older day's file of the same key is removed. */
    fun <T> writeTodayAsync(ctx: Context, key: String, serializer: KSerializer<T>, value: T) {
        io.launch {
            runCatching {
                dir(ctx).mkdirs()
                dir(ctx).listFiles { f -> f.name.startsWith("$key-") }?.forEach { it.delete() }
                file(ctx, key).writeText(ApiClient.json.encodeToString(serializer, value))
            }
        }
    }

    /** Today's cached value of [key], or null when none was written today or it can't be read. */
    suspend fun <T> readToday(ctx: Context, key: String, serializer: KSerializer<T>): T? = withContext(Dispatchers.IO) {
        runCatching { ApiClient.json.decodeFromString(serializer, file(ctx, key).readText()) }.getOrNull()
    }
}
