/*
 * Shows a crash dump in a modal dialog and lets the user copy it to the system clipboard. The
 * dialog keeps no state of its own: both buttons and any outside dismiss request call onDismiss,
 * so the caller controls visibility and must stop composing the dialog in that callback.
 */
package com.selrarel.app.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * 上次异常退出日志弹窗：展示崩溃日志，可一键复制到剪贴板。
 */
@Composable
fun PrevCrashDialog(dump: String, onDismiss: () -> Unit) {
    // LocalContext can only be read during composition, so the context is taken here and captured
    // by the click lambda below.
    val context = LocalContext.current
    // The copy button uses a safe cast on the clipboard service; if no ClipboardManager comes
    // back, the copy is silently skipped but onDismiss still runs, so the dialog closes either
    // way.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            OutlinedButton(onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("selrarel-crash", dump))
                onDismiss()
            }) { Text("复制到剪贴板") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("关闭") }
        },
        title = { Text("上次应用异常退出（技术向）") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 360.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The column is capped at 360dp and scrolls vertically, so a long stack trace
                // cannot push the buttons off screen.
                Text(
                    "把下面整段复制发回给开发者排查:",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The dump is shown in monospace without horizontal scrolling, so long lines wrap
                // instead of being cut off.
                Text(
                    dump,
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier.padding(8.dp)
                )
            }
        }
    )
}
