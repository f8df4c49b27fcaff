/*
 * Shows a full-width card announcing that version v is out, with its release notes, and lets a tap
 * either reopen the installer for an APK that is already downloaded or start ApkDownloadService.
 * The card reads its state from the updateProgress string: "downloading", "ready", an
 * "error:"-prefixed message, or anything else (including null) as idle. The tap handler writes
 * only "downloading" itself. The other MutableState holders are only read here.
 */
package com.selrarel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrarel.app.ui.components.PulseDot
import java.io.File

@Composable
internal fun LazyItemScope.ProfileUpdateCard(
    updateProgress: MutableState<String?>,
    ctx: Context,
    newVersion: MutableState<String?>,
    newApkFilename: MutableState<String?>,
    pendingApkFile: MutableState<File?>,
    v: String,
    newVersionNotes: MutableState<List<String>>
) {
    // Exact string matches, so null or any other value counts as neither downloading nor ready and
    // falls through to the idle prompt.
    val downloading = updateProgress.value == "downloading"
    val ready = updateProgress.value == "ready"
    // For example, "error: timeout" yields "timeout" for the subtitle, while "downloading" yields
    // null.
    val errMsg = updateProgress.value?.takeIf { it.startsWith("error:") }
        ?.removePrefix("error: ")
    Card(
        modifier = Modifier.fillMaxWidth().clickable(enabled = !downloading) {
            val pf = pendingApkFile.value
            // When the state is ready but no file is held, this falls to the download branch and
            // starts a fresh download.
            when {
                // 已下载好的安装包直接重新唤起系统安装
                ready && pf != null -> com.selrarel.app.ui.util.AppUpdater.installApk(ctx, pf)
                else -> {
                    val apkName = newApkFilename.value
                    val vName = newVersion.value
                    // Without both a filename and a version, the tap changes nothing and no
                    // service is started.
                    if (apkName != null && vName != null) {
                        // Set before starting the service so the card recomposes at once into the
                        // downloading text and disabled click.
                        updateProgress.value = "downloading"
                        // The intent carries ACTION_START plus the filename and version extras
                        // that the service reads by those key constants.
                        ctx.startService(
                            android.content.Intent(ctx, com.selrarel.app.service.ApkDownloadService::class.java).apply {
                                action = com.selrarel.app.service.ApkDownloadService.ACTION_START
                                putExtra(com.selrarel.app.service.ApkDownloadService.EXTRA_FILENAME, apkName)
                                putExtra(com.selrarel.app.service.ApkDownloadService.EXTRA_VERSION, vName)
                            }
                        )
                    }
                }
            }
        },
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PulseDot(8.dp, Color(0xFF06B6D4))
            Spacer(Modifier.width(10.dp))
            // Weight 1 gives this column all width left over after the dot and spacer, keeping the
            // trailing glyph at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text("v$v 已发布",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontFamily = FontFamily.Monospace)
                // The error check comes first, so any "error:" state shows the retry text. Since
                // that prefix never equals "downloading" or "ready", the branches do not overlap.
                Text(when {
                    errMsg != null -> "下载失败:$errMsg · 点击重试"
                    downloading -> "正在后台下载,通知栏可见进度…"
                    ready -> "已下载,点击重新唤起安装"
                    else -> "点击下载并安装(App 内一键升级)"
                },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.85f))
                // 版本更新日志渲染成小字条列;为空时不占版面。
                val notes = newVersionNotes.value
                if (notes.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        notes.forEach { note ->
                            Text("· $note",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.78f),
                                lineHeight = MaterialTheme.typography.labelSmall.fontSize * 1.35)
                        }
                    }
                }
            }
            // The trailing glyph switches to a spinner-like symbol only in the downloading state,
            // and shows a down arrow otherwise.
            Text(if (downloading) "⟳" else "↓",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.85f))
        }
    }
}
