/*
 * Shows an archive of saved resolutions whose ids come from a preferences flow.
 * ResolutionListScreen collects the ids and reloads the details whenever they change, then shows
 * one of four states: a skeleton, an error, an empty placeholder or a list. The list starts with a
 * ResolutionListHero showing how many details were loaded, followed by one ResolutionRow per
 * detail that opens its detail route when tapped. Each row uses VerdictBadge to colour the verdict
 * label by keyword.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.R
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.api.ResolutionDetail
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.SkeletonList
import com.selrarel.app.ui.components.ErrorBlock
import com.selrarel.app.ui.components.EmptyBlock
import com.selrarel.app.ui.components.AiBadge
import com.selrarel.app.ui.components.PulseDot
import com.selrarel.app.ui.components.TechGradients
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.error.friendlyError
import com.selrarel.app.ui.util.relativeTimeFromString
import kotlinx.coroutines.coroutineScope

@Composable
fun ResolutionListScreen(navController: NavController) {
    val ctx = LocalContext.current
    // Keyed on the context, so the prefs object is fetched once per context and not on every
    // recomposition.
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    // Because the initial value is an empty list, the first composition sees no ids. The effect
    // below then runs its empty branch first and runs again once the flow emits the stored list.
    val ids by prefs.resolutionsFlow().collectAsState(initial = emptyList())
    // Starts true so the skeleton shows before the effect has run at all.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var items by remember { mutableStateOf<List<ResolutionDetail>>(emptyList()) }

    // Keyed on ids, so a new id list cancels any load still in progress and starts a new one.
    LaunchedEffect(ids) {
        // With no ids, the items and the error are cleared and the loader is never called.
        if (ids.isEmpty()) {
            items = emptyList()
            loading = false
            error = null
            return@LaunchedEffect
        }
        // Items are not cleared here, so a previous list stays on screen while it reloads; the
        // skeleton branch below only shows when items is empty.
        loading = true; error = null
        try {
            // coroutineScope returns only after every child coroutine started inside it has
            // finished, and it rethrows a child's failure so the catch below receives it.
            items = coroutineScope { resolutionDetails(ids) }
        } catch (e: Exception) {
            // On failure, items keep whatever was loaded before, so the error block only appears
            // if nothing had been loaded yet.
            error = friendlyError(e)
        } finally {
            // Runs on success and on failure, so the skeleton never stays up after a load attempt
            // ends.
            loading = false
        }
    }

    // The trailing label counts ids, not loaded details: with 5 ids and 3 returned details, the
    // bar reads "5 份" while the hero shows 3.
    Scaffold(topBar = {
        SelrarelTopBar(
            "决议书归档",
            onBack = { navController.popBackStack() },
            trailingLabel = if (ids.isEmpty()) null else "${ids.size} 份",
        )
    }) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad)) {
            // The first matching branch wins. While loading with stale items, or after an error
            // with stale items, the list is still shown.
            when {
                loading && items.isEmpty() -> {
                    Column(modifier = Modifier.padding(16.dp)) { SkeletonList(4) }
                }
                error != null && items.isEmpty() -> {
                    // The branch condition guarantees error is non-null here. It is a delegated
                    // property, so no smart cast applies and !! is required.
                    ErrorBlock(error!!, null)
                }
                // Reached when nothing is loading, there is no error and there are no items,
                // meaning either the ids are empty or the loader returned nothing.
                items.isEmpty() -> {
                    EmptyBlock(
                        emoji = "📜",
                        title = "尚无决议书",
                        sub = "去股票详情拉「联席尽调」生成首份,会自动归档到这里。",
                        actionLabel = "去看自选股",
                        onAction = { navigateToWatchlist(navController) },
                        illustrationRes = R.drawable.ill_empty_report,
                    )
                }
                else -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The hero is the first lazy item, so it scrolls along with the rows.
                    item { ResolutionListHero(count = items.size) }
                    // No key is given, so rows are identified by their position in the list.
                    items(items) { res ->
                        ResolutionRow(detail = res, onClick = { navController.navigate(Screen.ResolutionDetail(res.resolutionId).route) })
                    }
                }
            }
        }
    }
}

@Composable
internal fun ResolutionListHero(count: Int) {
    // The surface is transparent; the Row inside clips to the same shape and paints the gradient
    // itself.
    Surface(
        shape = RoundedCornerShape(18.dp),
        color = Color.Transparent,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(18.dp))
                .background(TechGradients.heroDim)
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("📜", style = MaterialTheme.typography.displaySmall)
            Spacer(Modifier.width(12.dp))
            // Takes the width left over after the emoji and spacer.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PulseDot(size = 6.dp, color = Color(0xFF22D3EE))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "AI 联席尽调归档",
                        color = Color(0xFF22D3EE),
                        style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Medium,
                    )
                }
                Spacer(Modifier.height(4.dp))
                Text(
                    "$count 份决议书",
                    style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                    color = Color.White,
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    "16 位 AI + 秘书三阶段产出 · 含分歧 / 共识 / 跟踪",
                    style = MaterialTheme.typography.labelSmall, color = Color.White.copy(alpha = 0.7f),
                )
            }
        }
    }
}

@Composable
internal fun ResolutionRow(detail: ResolutionDetail, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
    ) {
        // Gives the row a definite height equal to its content's minimum intrinsic height, so the
        // 3dp accent strip's fillMaxHeight matches the height of the text column.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            Box(modifier = Modifier.width(3.dp).fillMaxHeight().background(TechGradients.aiAccentVertical))
            Column(modifier = Modifier.padding(14.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Falls back to the ticker when the company name is blank.
                        Text(
                            detail.companyName.ifBlank { detail.ticker },
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The ticker subline appears only when both fields are present, so the
                        // ticker is not repeated when it is already the title.
                        if (detail.ticker.isNotBlank() && detail.companyName.isNotBlank()) {
                            Text(
                                detail.ticker,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    VerdictBadge(label = detail.payload.verdictLabel)
                }
                Spacer(Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AiBadge("AI 决议", Modifier, false, true)
                    Spacer(Modifier.width(8.dp))
                    // "%+.2f" always prints a sign and two decimals: 1.5 becomes "+1.50" and
                    // -0.333 becomes "-0.33".
                    Text(
                        "加权 " + "%+.2f".format(detail.payload.weightedScore),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The weighted spacer pushes the timestamp to the right edge.
                    Spacer(Modifier.weight(1f))
                    if (detail.createdAt.isNotBlank()) {
                        Text(
                            relativeTimeFromString(detail.createdAt).ifBlank { detail.createdAt },
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun VerdictBadge(label: String) {
    // Each check is a substring match and the first match wins, so a label containing both "买入"
    // and "卖出" gets the buy colours. A blank label falls through to the surfaceVariant colours.
    val (bg, fg) = when {
        label.contains("买入") || label.contains("看多") -> MaterialTheme.colorScheme.secondaryContainer to MaterialTheme.colorScheme.onSecondaryContainer
        label.contains("卖出") || label.contains("看空") -> MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.onErrorContainer
        label.contains("观望") || label.contains("中性") -> MaterialTheme.colorScheme.tertiaryContainer to MaterialTheme.colorScheme.onTertiaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurfaceVariant
    }
    // A 999dp corner radius is larger than half the badge's height, so the shape renders as a
    // pill.
    Surface(shape = RoundedCornerShape(999.dp), color = bg) {
        Text(
            label.ifBlank { "—" },
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
            style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold,
            color = fg,
        )
    }
}
