/*
 * Returns the body of a group with a style-test row and a simulated-portfolio row. Each row's
 * subtitle switches on the state passed in, and a divider follows the last row.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Quiz
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

/**
 * A blank school shows the invitation text; otherwise the subtitle shows the name from
 * schoolDisplayName. A portfolio count of 0 or less shows the add-holdings hint instead of the
 * count. Because the states are read inside the lambda, a change to either state recomposes its
 * row.
 */
internal fun ProfileGroupContent(
    school: State<String>,
    nav: NavController,
    portfolioCount: MutableState<Int>
): @Composable ColumnScope.() -> Unit = {
    ProfileFlatRow(
        Color(0xFF1D4ED8),
        Icons.Outlined.Quiz,
        "投资风格测评",
        if (school.value.isBlank()) "7 题找学派 · 用于个性化研报" else "主导学派:${schoolDisplayName(school.value)} · 点击复测",
        SchoolTestAction(nav)
    )
    ProfileRowDivider()
    ProfileFlatRow(
        Color(0xFF15803D),
        Icons.Outlined.AccountBalanceWallet,
        "模拟持仓",
        if (portfolioCount.value > 0) "${portfolioCount.value} 只持仓 · 自动跟踪盈亏(仅模拟)"
        else "添加持仓后自动统计成本 / 收益(仅模拟)",
        PortfolioAction(nav)
    )
    ProfileRowDivider()
}
