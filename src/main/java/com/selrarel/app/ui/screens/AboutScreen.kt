/*
 * Builds the About screen: a Scaffold whose top bar pops the back stack or opens a donation sheet,
 * and a lazy list holding a version header, four fixed text cards and two cards of navigation
 * chips. AboutScreen reads the version name and code from the installed package and passes them,
 * with the NavController, into AboutScreenLazyColumnContent, which the LazyColumn runs as its
 * content block. A remembered boolean state is shared by the top-bar button and DonateSheet and
 * decides whether the sheet is composed.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.nav.Screen
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.pm.PackageInfoCompat
import com.selrarel.app.ui.components.SelrarelTopBar

/**
 * Acts as the LazyListScope.() -> Unit content block of LazyColumn. A Function1 whose first
 * parameter is LazyListScope can be assigned to that extension function type. Each item call adds
 * one list entry, and the call order here is the top-to-bottom display order.
 */
@OptIn(ExperimentalLayoutApi::class)
private class AboutScreenLazyColumnContent(
    private val versionName: String,
    private val versionCode: Long,
    private val navController: NavController,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            AboutScreenVersionHeader(versionName, versionCode)
        }

        lazyColumn.item {
            AboutScreenSectionThreeLayersPlatformShared()
        }

        lazyColumn.item {
            AboutScreenSectionMultiAgentFourWayReview()
        }

        lazyColumn.item {
            AboutScreenSectionDailyHighlightsWeeklyUpdate()
        }

        lazyColumn.item {
            AboutScreenSectionRiskNotice()
        }

        // Chips that navigate to the client screens
        lazyColumn.item {
            Section("继续探索 · 客户端") {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Each pair is a chip label and a route string from Screen. A click calls
                    // navController.navigate with that route. List order is chip order, and
                    // FlowRow wraps chips onto new rows with 6dp gaps both ways.
                    for ((label, route) in listOf(
                        "🧭 投资风格测评" to Screen.Assessment.route,
                        "📊 自选股" to Screen.Research.route,
                        "💼 模拟持仓" to Screen.Portfolio.route,
                        "🗣️ 智囊会话" to Screen.Assistant.route,
                    )) {
                        androidx.compose.material3.AssistChip(
                            onClick = { navController.navigate(route) },
                            label = {
                                Text(
                                    label,
                                    style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                                )
                            },
                        )
                    }
                }
            }
        }

        // Chips that navigate to the native-experience screens
        lazyColumn.item {
            Section("原生体验") {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Follows the same label-to-route pattern as the section above, with seven
                    // chips. A new destination is added as one more pair whose route comes from
                    // Screen.
                    for ((label, route) in listOf(
                        "👣 我的足迹" to Screen.Footprints.route,
                        "📡 压力雷达" to Screen.PressureRadar.route,
                        "🥊 选股 PK" to Screen.ComparePk.route,
                        "⏪ 时光机" to Screen.Timemachine.route,
                        "🎬 决策直播间" to Screen.Showcase.route,
                        "⚔ 红蓝队辩论" to Screen.Debate.route,
                        "🎛 情景沙盘" to Screen.Sandbox.route,
                    )) {
                        androidx.compose.material3.AssistChip(
                            onClick = { navController.navigate(route) },
                            label = {
                                Text(
                                    label,
                                    style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * 关于: 版本、产品说明、功能入口; 右上角「打赏」打开打赏面板。
 */
@Composable
fun AboutScreen(navController: NavController) {
    // The context is the key of the remembered package lookup below, so getPackageInfo runs again
    // only when the context changes. Flag 0 requests no optional fields.
    val ctx = LocalContext.current
    // 版本取自安装包本身, 与崩溃报告里的 version 一致。
    val info = remember(ctx) { ctx.packageManager.getPackageInfo(ctx.packageName, 0) }
    // Starts false. The top-bar button sets it true, and the check after the Scaffold composes the
    // sheet only while it is true. The state object itself is handed to DonateSheet.
    val showDonate = remember { mutableStateOf(false) }

    // The Scaffold padding is applied to the LazyColumn so list content is not placed under the
    // top bar. A null versionName becomes an empty string. PackageInfoCompat.getLongVersionCode
    // gives the version as a Long on every API level.
    Scaffold(
        topBar = {
            SelrarelTopBar("关于智研", onBack = { navController.popBackStack() }, actions = {
                TextButton(onClick = { showDonate.value = true }) { Text("☕ 打赏") }
            })
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = AboutScreenLazyColumnContent(info.versionName.orEmpty(), PackageInfoCompat.getLongVersionCode(info), navController),
        )
    }
    // Sits after the Scaffold, outside its content, and is composed only while showDonate holds
    // true.
    if (showDonate.value) DonateSheet(showDonate)
}

@Composable
private fun AboutScreenVersionHeader(versionName: String, versionCode: Long) {
    // Centers three lines with 4dp between them. The middle line is formatted "v$versionName
    // ($versionCode)"; for example, name 1.2.0 and code 12 display as "v1.2.0 (12)".
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("智研 Selrarel", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text("v$versionName ($versionCode)", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text("AI 投研副手 · 信息工具,非投资咨询", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * This and the three sections below take no parameters. Each wraps one fixed AboutText in a titled
 * Section card, and their list order is set by AboutScreenLazyColumnContent.
 */
@Composable
private fun AboutScreenSectionThreeLayersPlatformShared() {
    Section("三层架构 · 多端共享") {
        AboutText("研报数据、AI 智囊与客户端三层分开;网页与 App 共用同一后端和研报库,自选股与偏好只存在本机。")
    }
}

@Composable
private fun AboutScreenSectionMultiAgentFourWayReview() {
    Section("多智能体 · 四方会审") {
        AboutText("巴菲特、彼得林奇、芒格、达利欧等学派人格各自发言,战略、商业、市场、风险合伙人交叉质询,最后汇成一份联合决议书。")
    }
}

@Composable
private fun AboutScreenSectionDailyHighlightsWeeklyUpdate() {
    Section("每日精选 · 每周更新") {
        AboutText("每天汇总自选股动态、异动与热点线索;研报库与学派观点每周更新。")
    }
}

@Composable
private fun AboutScreenSectionRiskNotice() {
    Section("风险提示") {
        AboutText("本应用是信息工具,不构成投资建议;AI 生成的内容可能出错,请独立判断,盈亏自负。")
    }
}

/**
 * Gives every section body the same muted style, onSurfaceVariant color with bodySmall type,
 * matching the tagline in the version header.
 */
@Composable
private fun AboutText(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
}

/** 标题 + 内容的卡片段落。 */
@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The card container uses the theme's surface color. Inside, a full-width Column with 14dp
    // padding and 8dp gaps draws the title first and then calls content. Because content runs in
    // ColumnScope, its children stack below the title.
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            content()
        }
    }
}
