/*
 * Shows a first-launch walkthrough as a swipeable pager over the fixed PAGES list, with a brand
 * bar and skip action on top, a dot indicator, and bottom buttons that change on the last page.
 * OnboardingScreen owns the pager state and a coroutine scope, and PageView draws one OnboardPage
 * for each pager index. Every exit (skip, enter, assessment shortcut) goes through finish, which
 * marks onboarding done in SelrarelPrefs and then navigates to Research with Onboarding removed
 * from the back stack, optionally opening Assessment on top. The page count, the dot loop and the
 * last-page test all read PAGES, so adding or removing a page needs no other change.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.R
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.PulseDot
import com.selrarel.app.ui.components.TechGradients
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** First-launch onboarding — 4 广告语 tech-hero pages + skip / enter / assessment shortcut.
 *  The onboarded flag is set before navigating away. */

private data class OnboardPage(
    val emoji: String,
    val imageResId: Int,
    val title: String,
    val subtitle: String,
    val body: String
)

/**
 * List order is pager order, and only the last entry gets the enter and assessment buttons, so the
 * assessment page must stay last for its buttons to match its text.
 */
private val PAGES = listOf(
    OnboardPage(
        emoji = "⚖",
        imageResId = R.drawable.ill_onboard_team,
        title = "为投资装一个 AI 编辑部",
        subtitle = "6 个 AI 学派 同时审视一只票",
        body = "价值 · 成长 · 宏观 · 质量 · 红利 · 趋势 6 派独立打分,\n" +
            "共识与分歧公开披露 — 让你看到的不是结论,而是思考过程本身。"
    ),
    OnboardPage(
        emoji = "💬",
        imageResId = R.drawable.ill_onboard_chat,
        title = "群聊式深度讨论",
        subtitle = "主持 / 辩论 / 自由 @",
        body = "你的标的,16 位 AI 顾问一起讨论。\n" +
            "@ 任意专家追问,多轮对话像微信群聊。"
    ),
    OnboardPage(
        emoji = "📜",
        imageResId = R.drawable.ill_onboard_resolution,
        title = "联席尽调 · 决议书",
        subtitle = "每日 1 次完整流程",
        body = "16 位 AI + 秘书三阶段:尽调 → 点评 → 投票。\n" +
            "产出含分歧、共识、可证伪条件的正式决议书。"
    ),
    OnboardPage(
        emoji = "🎯",
        imageResId = R.drawable.ill_onboard_assessment,
        title = "先做个测评",
        subtitle = "7 题 30 秒 · 找到你的学派",
        body = "不同学派看同一只股结论会有差异。\n" +
            "找到你的主导学派,App 按你的偏好排序与解读。"
    )
)

@Composable
fun OnboardingScreen(navController: NavController) {
    /**
     * The context is read during composition and used only to look up the preferences object.
     */
    val context = LocalContext.current
    /**
     * Keyed on context, so the lookup runs again only if the context changes, not on every
     * recomposition.
     */
    val prefs = remember(context) { SelrarelPrefs.get(context) }
    /**
     * The count is a lambda over PAGES.size, which is 4 here, so the pager always matches the
     * list.
     */
    val pagerState = rememberPagerState(pageCount = { PAGES.size })
    /**
     * Coroutines launched from this scope, for the next-page scroll and for finish, are cancelled
     * when the screen leaves composition.
     */
    val scope = rememberCoroutineScope()

    // Zero content insets; the system bars are padded inside the hero Box instead.
    Scaffold(contentWindowInsets = WindowInsets(0, 0, 0, 0)) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad)) {
            // Tech-hero background
            Box(modifier = Modifier.fillMaxSize().background(TechGradients.heroDim))

            // Decorative circles at top-end and bottom-start
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 60.dp, end = 20.dp)
                    .size(220.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.04f))
            )
            // Same drawing as the top circle but smaller, mirrored to the opposite corner, and
            // tinted cyan instead of white.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 30.dp, bottom = 60.dp)
                    .size(180.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF06B6D4).copy(alpha = 0.06f))
            )

            // System-bar padding is applied here and not on the outer Box, so the gradient and
            // circles still fill the area behind the bars while text and buttons stay clear of
            // them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Top bar: PulseDot + brand + skip
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Uses the same cyan as the selected dot and the page subtitles, which ties
                    // the accents together.
                    PulseDot(size = 8.dp, color = Color(0xFF22D3EE))
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "智研 SELRAREL",
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                        style = androidx.compose.material3.MaterialTheme.typography.labelLarge
                    )
                    // The weighted spacer takes all free width and pushes the skip button to the
                    // end of the row.
                    Spacer(Modifier.weight(1f))
                    // Skip follows the same path as the last page's enter button: the flag is set
                    // and the user goes to Research, not to the assessment.
                    TextButton(onClick = { finish(scope, prefs, navController, goAssessment = false) }) {
                        Text("跳过", color = Color.White.copy(alpha = 0.7f))
                    }
                }

                // weight(1f) gives the pager all the height left after the top bar, the dots and
                // the buttons, so the page content grows or shrinks with the screen.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f).fillMaxWidth()
                ) { index -> PageView(page = PAGES[index]) }

                // Dot indicator
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One dot is drawn for each page, and each dot gets its own width animation.
                    for (i in PAGES.indices) {
                        // This follows pagerState.currentPage, so the highlight moves as the pager
                        // changes its current page during a swipe, not only after the swipe ends.
                        val selected = pagerState.currentPage == i
                        // The selected dot widens from 8 dp to 24 dp and shrinks back when
                        // deselected, which gives the active page a pill shape.
                        val dotWidth = androidx.compose.animation.core.animateDpAsState(
                            targetValue = if (selected) 24.dp else 8.dp,
                            label = "dot-w"
                        )
                        // With a height of 6 dp and a 3 dp corner radius, the ends are fully round
                        // at every animated width.
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .width(dotWidth.value)
                                .height(6.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(
                                    if (selected) Color(0xFF22D3EE)
                                    else Color.White.copy(alpha = 0.3f)
                                )
                        )
                    }
                }

                // Bottom buttons
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                ) {
                    // With 4 pages lastIndex is 3, so pages 0 to 2 show the next button and page 3
                    // shows the enter button with the assessment shortcut.
                    if (pagerState.currentPage < PAGES.lastIndex) {
                        Button(
                            onClick = {
                                scope.launch {
                                    // currentPage + 1 never goes past lastIndex, because this
                                    // button only appears below the last page.
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF06B6D4),
                                contentColor = Color.White
                            )
                        ) { Text("下一页") }
                    } else {
                        // On the last page this does the same as skip.
                        Button(
                            onClick = { finish(scope, prefs, navController, goAssessment = false) },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF06B6D4),
                                contentColor = Color.White
                            )
                        ) { Text("立即进入") }
                        // Small gap between the primary button and the text-style shortcut.
                        Spacer(Modifier.height(8.dp))
                        // The only entry point that passes goAssessment = true.
                        TextButton(
                            onClick = { finish(scope, prefs, navController, goAssessment = true) },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Lower alpha and a small type style keep the shortcut visually
                            // secondary to the enter button.
                            Text(
                                "先做个测评",
                                color = Color.White.copy(alpha = 0.85f),
                                style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared exit path for all three buttons. goAssessment only decides whether Assessment is pushed
 * on top of Research; Onboarding is removed in both cases.
 */
private fun finish(
    scope: CoroutineScope,
    prefs: SelrarelPrefs,
    controller: NavController,
    goAssessment: Boolean
) {
    // The preference write and the navigation run one after the other inside a single coroutine,
    // so navigation never starts before setOnboarded returns.
    scope.launch {
        prefs.setOnboarded()
        if (goAssessment) {
            // Research goes under the assessment (Onboarding off the back stack), so leaving the
            // assessment lands there instead of nowhere.
            controller.navigate(Screen.Research.route) { popUpTo(Screen.Onboarding.route) { inclusive = true } }
            // Pushed after Research, so the back stack becomes Research then Assessment, and back
            // from the assessment returns to Research.
            controller.navigate(Screen.Assessment.route)
        } else {
            // Same navigation as the first step of the assessment branch, without the extra push.
            controller.navigate(Screen.Research.route) {
                // Inclusive removes Onboarding itself as well as anything above it, so back from
                // Research does not reopen the walkthrough.
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
        }
    }
}

/**
 * Draws one page centred in the pager slot. It reads only the image, title, subtitle and body of
 * the page.
 */
@Composable
private fun PageView(page: OnboardPage) {
    // fillMaxSize with centred arrangement keeps the block vertically centred whatever height the
    // pager gives it.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The title doubles as the accessibility description of the illustration.
        Image(
            painter = painterResource(page.imageResId),
            contentDescription = page.title,
            modifier = Modifier.size(210.dp)
        )
        Spacer(Modifier.height(28.dp))
        // Titles are not given a centre alignment, unlike the body text below.
        Text(
            page.title,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = androidx.compose.material3.MaterialTheme.typography.displaySmall
        )
        Spacer(Modifier.height(8.dp))
        Text(
            page.subtitle,
            color = Color(0xFF22D3EE),
            style = androidx.compose.material3.MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(20.dp))
        // The body strings contain explicit line breaks, and the line height is 1.7 times the body
        // font size, so a 14sp font gives 23.8sp lines.
        Text(
            page.body,
            color = Color.White.copy(alpha = 0.75f),
            textAlign = TextAlign.Center,
            lineHeight = androidx.compose.material3.MaterialTheme.typography.bodyMedium.fontSize * 1.7,
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
        )
    }
}
