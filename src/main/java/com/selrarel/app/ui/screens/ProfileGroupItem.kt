/*
 * Supplies two lazy-list items. One wraps the style-test and portfolio content in ProfileGroup.
 * The other is a callable class that draws a fixed group of six navigation rows with dividers
 * between them. Each row click goes to an action object that calls navigate with a single route,
 * so adding a row means adding a matching action class and a Screen route.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

/**
 * Reads no state itself. The states are read inside the returned content, so recomposition follows
 * their changes.
 */
internal fun ProfileGroupItem(
    school: State<String>,
    nav: NavController,
    portfolioCount: MutableState<Int>
): @Composable LazyItemScope.() -> Unit = {
    ProfileGroup(ProfileGroupContent(school, nav, portfolioCount))
}

/**
 * Typed as a composable function of LazyItemScope, so an instance can be passed wherever an item
 * lambda is expected. The scope argument is never used.
 */
internal class ProfileNavGroupItem(private val nav: NavController) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ProfileGroup {
            ProfileFlatRow(Color(0xFF1677FF), Icons.Outlined.History, "我的足迹", "研究归档时间线 · KPI + 立场分布(原生)", action = OpenFootprintsAction(nav))
            ProfileRowDivider()
            ProfileFlatRow(Color(0xFFFAAD14), Icons.Outlined.Warning, "压力雷达", "解禁 / 财报 / 质押按压力排序 · 命中自选自动高亮(原生)", action = OpenPressureRadarAction(nav))
            ProfileRowDivider()
            ProfileFlatRow(Color(0xFF722ED1), Icons.Outlined.History, "时光机决策实验室", "6 学派站历史时点判断 · AI 快进归因(原生)", action = OpenTimemachineAction(nav))
            ProfileRowDivider()
            ProfileFlatRow(Color(0xFFFF4D4F), Icons.Outlined.Chat, "决策直播间", "4 阶段剧场化 · 6 派思考 + 投票 + 结论(原生)", action = OpenShowcaseAction(nav))
            ProfileRowDivider()
            ProfileFlatRow(Color(0xFF1677FF), Icons.Outlined.Chat, "红蓝队辩论", "多空逐轮攻防 · 裁判判决(原生)", action = OpenDebateAction(nav))
            ProfileRowDivider()
            ProfileFlatRow(Color(0xFF13C2C2), Icons.Outlined.AccountBalanceWallet, "情景沙盘", "4 宏观剧本推演 · 综合分 + AI 叙事(原生)", action = OpenSandboxAction(nav))
        }
    }
}
