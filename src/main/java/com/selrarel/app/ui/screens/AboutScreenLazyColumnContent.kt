package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.nav.Screen

/**
 * FlowRow sits behind ExperimentalLayoutApi, so the opt-in covers both chip sections.
 */
@OptIn(ExperimentalLayoutApi::class)
private class AboutScreenLazyColumnContent(
    private val versionName: String,
    private val versionCode: Long,
    private val navController: NavController,
) : Function1<LazyListScope, Unit> {
    /**
     * Implementing Function1 lets an instance serve directly as a LazyColumn content lambda. The
     * parameter is that list's scope, and each item() call adds one lazily composed row.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        // Rows appear in the order of these item() calls. They carry no keys, so each row's
        // identity is its position.
        LazyColumn.item {
            AboutScreenVersionHeader(versionName, versionCode)
        }

        LazyColumn.item {
            AboutScreenSectionThreeLayersPlatformShared()
        }

        LazyColumn.item {
            AboutScreenSectionMultiAgentFourWayReview()
        }

        LazyColumn.item {
            AboutScreenSectionDailyHighlightsWeeklyUpdate()
        }

        LazyColumn.item {
            AboutScreenSectionRiskBlocker()
        }

        // Chips that navigate to the client screens
        LazyColumn.item {
            Section("继续探索 · 客户端") {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // List order sets chip order. FlowRow wraps the chips onto new lines when they
                    // don't fit, keeping 6.dp between them on both axes.
                    for ((label, route) in listOf(
                        "🧭 投资风格测评" to Screen.Assessment.route,
                        "📊 自选股" to Screen.Research.route,
                        "💼 模拟持仓" to Screen.Portfolio.route,
                        "🗣️ 智囊会话" to Screen.Assistant.route,
                    )) {
                        // Each pass of the loop binds its own route, so every chip navigates to
                        // the destination paired with its label.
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
        LazyColumn.item {
            Section("原生体验") {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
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
