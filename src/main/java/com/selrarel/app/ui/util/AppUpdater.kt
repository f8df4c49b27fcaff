/*
 * Downloads an update APK with the system DownloadManager and opens the package installer on it.
 * The caller passes the id from enqueue to registerCompletionReceiver and, from onReady, calls
 * installApk with the delivered File. The receiver unregisters itself after the first broadcast
 * for its id, whatever the result; safeUnregister covers a screen that goes away before that.
 * installApk may instead open the unknown-sources settings and return false, so it has to be
 * called again once permission is granted.
 */
package com.selrarel.app.ui.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

/**
 * APK 更新辅助：用系统 DownloadManager 下载后用 FileProvider Intent 唤起安装器。
 *
 * 用法：
 * ```
 * val downloadId = AppUpdater.enqueue(ctx, apkUrl, version)
 * // 完成回调（通过 registerCompletionReceiver）拿到本地 File，调 AppUpdater.installApk(ctx, file)
 * ```
 *
 * 安全 & 行为注意：
 *  1. 旧版本下载文件每次进入前清理（保留空间 + 避免安装器误识别）
 *  2. 回调接收器处理完一次即自行注销
 *  3. 安装前校验 `canRequestPackageInstalls()`，未授权时拉起"允许安装未知应用"
 *  4. 路径限定在 externalFilesDir(updates)
 */
object AppUpdater {

    /**
     * enqueue purges this subdirectory of the external files dir and then downloads into it.
     */
    private const val DOWNLOAD_SUBDIR = "updates"
    @Volatile
    private var lastDownloadId: Long = -1L

    /** 触发 DownloadManager 下载 APK。返回 downloadId，供回调比对。 */
    fun enqueue(ctx: Context, apkUrl: String, version: String): Long {
        val dm = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // 清理同名或其他旧 APK，避免占用空间
        try {
            // Deletes every file in the updates directory before the new request.
            // getExternalFilesDir may return null, and then nothing is purged. Failures are only
            // logged, so the download still starts.
            val dir = ctx.getExternalFilesDir(DOWNLOAD_SUBDIR)
            dir?.listFiles()?.forEach { it.delete() }
        } catch (t: Throwable) {
            Log.w("SelrarelUpdater", "purge old apks failed: ${t.message}")
        }
        // Version 1.4.0 downloads to updates/selrarel-1.4.0.apk. Metered and roaming networks are
        // both allowed.
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("智研 v$version")
            .setDescription("下载新版本中...")
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            .setDestinationInExternalFilesDir(
                ctx, DOWNLOAD_SUBDIR, "selrarel-$version.apk"
            )
            .setMimeType("application/vnd.android.package-archive")
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)
        val id = dm.enqueue(request)
        lastDownloadId = id
        return id
    }

    /**
     * 注册一次性完成回调。返回 BroadcastReceiver —— Activity 销毁时务必
     * [safeUnregister] 否则会泄漏。
     *
     * [onReady] 回调在主线程执行，传入本地下载完成的 APK 文件。
     */
    fun registerCompletionReceiver(
        ctx: Context,
        downloadId: Long,
        onReady: (File) -> Unit,
        onError: (String) -> Unit = {},
    ): BroadcastReceiver {
        // Registering and unregistering both use the application context, because
        // unregisterReceiver must be called on the same context that registered the receiver.
        val appCtx = ctx.applicationContext
        // Filled right after construction and before registration, so the finally block can always
        // reach the receiver.
        val receiverRef = arrayOfNulls<BroadcastReceiver>(1)
        // 收尾只执行一次：AtomicBoolean 防止重复注销接收器。
        val finished = java.util.concurrent.atomic.AtomicBoolean(false)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent == null) return
                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // DOWNLOAD_COMPLETE arrives for every download. Broadcasts for other ids return
                // here and leave the receiver registered.
                if (id != downloadId) return
                try {
                    val dm = appCtx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val query = DownloadManager.Query().setFilterById(id)
                    // STATUS_SUCCESSFUL leads to onReady. Any other status, or an empty cursor,
                    // leads to onError.
                    dm.query(query).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val status = cursor.getInt(
                                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                            )
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                val uriStr = cursor.getString(
                                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                                )
                                if (!uriStr.isNullOrBlank()) {
                                    val path = Uri.parse(uriStr).path
                                    if (!path.isNullOrBlank()) {
                                        onReady(File(path))
                                    } else {
                                        onError("下载结果路径解析失败")
                                    }
                                } else {
                                    onError("下载结果 URI 为空")
                                }
                            } else {
                                val reason = cursor.getInt(
                                    cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                                )
                                onError("下载失败 (status=$status reason=$reason)")
                            }
                        } else {
                            onError("下载查询失败")
                        }
                    }
                } finally {
                    // Runs whether the query succeeded, failed or threw, so at most one result is
                    // handled.
                    finishCompletionReceiver(finished, receiverRef, appCtx)
                }
            }
        }
        receiverRef[0] = receiver
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From Android 14 a runtime-registered receiver must declare its export state. Exported
        // lets the broadcast from the download service reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            appCtx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            appCtx.registerReceiver(receiver, filter)
        }
        return receiver
    }

    private fun finishCompletionReceiver(
        finished: java.util.concurrent.atomic.AtomicBoolean,
        receiverRef: Array<BroadcastReceiver?>,
        appCtx: Context,
    ) {
        // Only the first caller unregisters. A failure, e.g. after safeUnregister has already
        // removed the receiver, is just logged.
        if (!finished.compareAndSet(false, true)) return
        val receiver = receiverRef[0]
        try {
            if (receiver != null) appCtx.unregisterReceiver(receiver)
        } catch (t: Throwable) {
            Log.w("SelrarelUpdater", "unregister failed: ${t.message}")
        }
    }

    /** 安全注销接收器 —— 给 onDispose 用。 */
    fun safeUnregister(ctx: Context, receiver: BroadcastReceiver?) {
        if (receiver == null) return
        // Swallows the exception thrown for a receiver that is no longer registered, so calling
        // this after the receiver has removed itself is harmless.
        try { ctx.applicationContext.unregisterReceiver(receiver) } catch (_: Throwable) {}
    }

    /**
     * 触发系统安装器。返回 true = 已弹出；false = 需要先去设置页授权。
     */
    fun installApk(ctx: Context, apkFile: File): Boolean {
        val pm = ctx.packageManager
        // Without the unknown-sources permission, this opens the package's settings page and
        // returns false without installing.
        if (!pm.canRequestPackageInstalls()) {
            // 跳到系统设置页：让用户给本应用"未知应用安装"权限
            val settings = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(Uri.parse("package:${ctx.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(settings)
            return false
        }
        // getUriForFile throws IllegalArgumentException unless the file lies under a path
        // configured for this authority.
        val uri = FileProvider.getUriForFile(
            ctx,
            "${ctx.packageName}.fileprovider",
            apkFile,
        )
        val install = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI. NEW_TASK allows starting
            // from a non-Activity context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(install)
        return true
    }
}
