/*
 * Starts the app's single activity. It holds the splash screen until the first route is chosen,
 * then picks Research or Onboarding from the first onboarded value. It also shows any crash report
 * left by the previous run. The crash file is read in onCreate before setContent and deleted once
 * read, and its text seeds a dialog state that dismissing the dialog clears.
 */
package com.selrarel.app

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.PrevCrashDialog
import com.selrarel.app.ui.theme.SelrarelThemeAuto
import kotlinx.coroutines.flow.first
import java.io.File

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // 启动屏 SplashScreen：在 super.onCreate 之前安装。
        val splashScreen = installSplashScreen()
        // 保持启动屏，直到首屏路由确定。
        var startReady = false
        // The splash screen polls this condition. startReady is a plain local captured by both
        // lambdas and is set only after startRoute is assigned, so the splash stays up until
        // AppRoot can render.
        splashScreen.setKeepOnScreenCondition { !startReady }
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // 检测上次 crash 报告并在本次启动时显示.
        // 报告由 SelrarelApp.installCrashHandler 持久化到 filesDir/crash/last.txt;
        // 读到即从文件清除 (避免重复提示).
        val prevCrash: String? = try {
            val f = File(filesDir, "crash/last.txt")
            if (f.exists()) {
                val payload = f.readText()
                Log.e("SelrarelCrashPrev", payload)
                // Deleting the file means a report is shown on one launch only. If reading throws,
                // the catch returns null and the file is kept for the next start.
                f.delete()
                payload
            } else null
        } catch (_: Throwable) { null }
        setContent {
            // 读取 SelrarelPrefs.onboardedFlow() 的首个值，
            // 决定首屏是 Research（已完成引导）还是 Onboarding（首次启动）。
            var startRoute by remember { mutableStateOf<String?>(null) }
            val ctx = LocalContext.current
            var crashDialog by remember { mutableStateOf(prevCrash) }

            LaunchedEffect(Unit) {
                val prefs = SelrarelPrefs.get(ctx)
                val onboarded = prefs.onboardedFlow().first()
                startRoute = if (onboarded) Screen.Research.route else Screen.Onboarding.route
                startReady = true
            }
            SelrarelThemeAuto {
                // Nothing renders until startRoute is set, so AppRoot always gets a chosen route.
                startRoute?.let { AppRoot(it) }
                // 上次 crash 报告存在时显示提示 dialog
                crashDialog?.let { payload ->
                    PrevCrashDialog(
                        dump = payload,
                        onDismiss = { crashDialog = null },
                    )
                }
            }
        }
    }
}
