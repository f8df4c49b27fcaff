package com.selrarel.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.ui.util.AppUpdater
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

/**
 * 后台下载新版 APK: 交给系统 DownloadManager(AppUpdater), 下载完成后唤起系统安装器。
 * 进度经 [progress]("downloading" / "ready" / "error: …")和 [apkFile] 回报给「我的」页的更新卡片。
 */
class ApkDownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val filename = intent?.getStringExtra(EXTRA_FILENAME)
        val version = intent?.getStringExtra(EXTRA_VERSION)
        if (intent?.action != ACTION_START || filename == null || version == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val app = applicationContext
        progress.value = "downloading"
        // APK 与 meta.json 同在 static/downloads/ 下。
        val id = AppUpdater.enqueue(app, ApiClient.baseUrl + "static/downloads/" + filename, version)
        AppUpdater.registerCompletionReceiver(app, id,
            onReady = { file ->
                apkFile.value = file
                progress.value = "ready"
                AppUpdater.installApk(app, file)
                stopSelf(startId)
            },
            onError = { msg ->
                progress.value = "error: $msg"
                stopSelf(startId)
            },
        )
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_START = "com.selrarel.app.action.DOWNLOAD_APK"
        const val EXTRA_FILENAME = "filename"
        const val EXTRA_VERSION = "version"

        val progress = MutableStateFlow<String?>(null)
        val apkFile = MutableStateFlow<File?>(null)
    }
}
