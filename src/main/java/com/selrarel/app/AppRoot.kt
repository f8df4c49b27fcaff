package com.selrarel.app

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ShowChart
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Today
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.screens.AboutScreen
import com.selrarel.app.ui.screens.MarketScreen
import com.selrarel.app.ui.screens.ComparePkScreen
import com.selrarel.app.ui.screens.DebateScreen
import com.selrarel.app.ui.screens.MacroScreen
import com.selrarel.app.ui.screens.AssistantScreen
import com.selrarel.app.ui.screens.ChatHistoryScreen
import com.selrarel.app.ui.screens.LeadsScreen
import com.selrarel.app.ui.screens.AssessmentScreen
import com.selrarel.app.ui.screens.FootprintsScreen
import com.selrarel.app.ui.screens.LoginScreen
import com.selrarel.app.ui.screens.OnboardingScreen
import com.selrarel.app.ui.screens.StockDetailScreen
import com.selrarel.app.ui.screens.ProfileScreen
import com.selrarel.app.ui.screens.ResearchScreen
import com.selrarel.app.ui.screens.SandboxScreen
import com.selrarel.app.ui.screens.ShowcaseScreen
import com.selrarel.app.ui.screens.PortfolioScreen
import com.selrarel.app.ui.screens.ResolutionDetailScreen
import com.selrarel.app.ui.screens.ResolutionListScreen
import com.selrarel.app.ui.screens.SettingsScreen
import com.selrarel.app.ui.screens.PressureRadarScreen
import com.selrarel.app.ui.screens.TeamChatScreen
import com.selrarel.app.ui.screens.TodayScreen
import com.selrarel.app.ui.screens.TeamScreen
import com.selrarel.app.ui.screens.TimemachineScreen

/** A tab of the bottom navigation bar. */
private class Tab(val screen: Screen, val label: Int, val icon: ImageVector)

/** The tab screens, in bar order. */
private val TABS = listOf<Tab>(
    Tab(Screen.Research, R.string.tab_research, Icons.Outlined.Insights),
    Tab(Screen.Market, R.string.tab_market, Icons.AutoMirrored.Outlined.ShowChart),
    Tab(Screen.Today, R.string.tab_today, Icons.Outlined.Today),
    Tab(Screen.Macro, R.string.tab_macro, Icons.Outlined.Public),
    Tab(Screen.Profile, R.string.tab_profile, Icons.Outlined.Person),
)

/** The app's navigation: every route of [Screen], and the bottom bar over the tab screens. */
@Composable
fun AppRoot(startRoute: String) {
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    val current = entry?.destination?.route
    // Each screen pads its own system bars; this Scaffold only makes room for the bottom bar.
    Scaffold(
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            if (TABS.any { it.screen.route == current }) {
                NavigationBar {
                    TABS.forEach { tab ->
                        NavigationBarItem(
                            selected = tab.screen.route == current,
                            onClick = {
                                nav.navigate(tab.screen.route) {
                                    popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(tab.icon, contentDescription = null) },
                            label = { Text(stringResource(tab.label)) },
                        )
                    }
                }
            }
        },
    ) { pad ->
        NavHost(nav, startDestination = startRoute, modifier = Modifier.padding(pad)) {
            composable(Screen.Onboarding.route) { OnboardingScreen(nav) }
            composable(Screen.StockDetail.ROUTE) { StockDetailScreen(nav, it.arguments?.getString("ticker").orEmpty()) }
            composable(Screen.Research.route) { ResearchScreen(nav) }
            composable(Screen.Portfolio.route) { PortfolioScreen(nav) }
            composable(Screen.Macro.route) { MacroScreen(nav) }
            composable(Screen.Assistant.route) { AssistantScreen(nav) }
            composable(Screen.Assessment.route) { AssessmentScreen(nav) }
            composable(Screen.Market.route) { MarketScreen(nav) }
            composable(Screen.Today.route) { TodayScreen(nav) }
            composable(Screen.Leads.route) { LeadsScreen(nav) }
            composable(Screen.Profile.route) { ProfileScreen(nav) }
            composable(Screen.Login.route) { LoginScreen(nav) }
            composable(Screen.Footprints.route) { FootprintsScreen(nav) }
            composable(Screen.ResolutionList.route) { ResolutionListScreen(nav) }
            composable(Screen.ChatHistory.route) { ChatHistoryScreen(nav) }
            composable(Screen.ResolutionDetail.ROUTE) { e -> ResolutionDetailScreen(nav, e.arguments!!.getString("id")!!) }
            composable(Screen.ComparePk.route) { ComparePkScreen(nav) }
            composable(Screen.Settings.route) { SettingsScreen(nav) }
            composable(Screen.Team.route) { TeamScreen(nav) }
            composable(Screen.PressureRadar.route) { PressureRadarScreen(nav) }
            composable(Screen.About.route) { AboutScreen(nav) }
            composable(Screen.Showcase.route) { ShowcaseScreen(nav) }
            composable(Screen.Sandbox.route) { SandboxScreen(nav) }
            composable(Screen.Timemachine.route) { TimemachineScreen(nav) }
            composable(Screen.Debate.route) { DebateScreen(nav) }
            composable(
                Screen.TeamChat.ROUTE,
                arguments = listOf(navArgument("rid") { type = NavType.IntType }, navArgument("kind") { type = NavType.StringType }),
            ) { e -> TeamChatScreen(nav, e.arguments!!.getInt("rid"), e.arguments!!.getString("kind")!!) }
        }
    }
}
