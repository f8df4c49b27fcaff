/*
 * Initializes the network client once per process and installs a process-wide crash handler. The
 * handler writes a timestamped report with thread, build and device lines to
 * filesDir/crash/last.txt. MainActivity reads and deletes that file on the next launch.
 */
package com.selrarel.app

import android.app.Application
import android.os.Build
import android.util.Log
import com.selrarel.app.data.api.ApiClient
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 应用入口 — 初始化网络层，全局只做一次。
 */
class SelrarelApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // 初始化网络层
        ApiClient.init("https://selrarel-api.example/", applicationContext)
        installCrashHandler()
    }

    /**
     * 全局 UncaughtExceptionHandler。
     * 每次 crash 写入 filesDir/crash/last.txt，下次启动 MainActivity
     * 读取 last.txt 后显示提示 dialog。
     * 不上报到任何远端。
     */
    private fun installCrashHandler() {
        // The previous handler is captured before the new one is installed, so it still runs after
        // the report is written and the platform's normal crash handling is kept.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            try {
                val crashDir = File(filesDir, "crash").apply { if (!exists()) mkdirs() }
                val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(Date())
                val sw = StringWriter()
                ex.printStackTrace(PrintWriter(sw))
                val payload = "ts=$ts\n" +
                    "thread=${thread.name}\n" +
                    "version=1.6.8 (169)\n" +
                    "device=${Build.MANUFACTURER} ${Build.MODEL} / sdk=${Build.VERSION.SDK_INT}\n" +
                    "---\n" +
                    sw.toString()
                // writeText overwrites the file, so only the latest crash survives if the app
                // crashes again before the next launch.
                File(crashDir, "last.txt").writeText(payload)
            } catch (e: Throwable) {
                // 崩溃 handler 本身 crash 要避免递归; log + 放弃.
                Log.e("SelrarelCrash", "failed to persist crash", e)
            }
            defaultHandler?.uncaughtException(thread, ex)
        }
    }
}
