/*
 * Builds a question about one watchlist item, stores it as the pending assistant input, then
 * navigates to the assistant screen. The school value is read on each click, not when the action
 * is built.
 */
package com.selrarel.app.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.selrarel.app.data.model.WatchlistItem
import com.selrarel.app.nav.Screen
import com.selrarel.app.ui.components.personaDisplayNameOf
import com.selrarel.app.ui.util.AssistantPrefill
import com.selrarel.app.ui.util.localizeStance
import com.selrarel.app.ui.util.shortenCompanyName

/** 把"帮我看看 XXX(代码),当前 $stance,为什么?"设为助手预填内容后跳转 Assistant 页. */
class OpenAssistantAction(
    private val item: WatchlistItem,
    private val nav: NavController,
    private val schoolState: State<String>,
) : () -> Unit {
    override fun invoke() {
        val safeName = shortenCompanyName(item.companyName.takeIf { it.isNotBlank() } ?: item.ticker)
        val school = schoolState.value
        // A blank school adds no prefix; otherwise the persona display name is prefixed with @ and
        // followed by a space.
        val schoolPrefix = if (school.isBlank()) "" else "@${personaDisplayNameOf(school)} "
        val stance = localizeStance(item.stance.takeIf { it.isNotBlank() } ?: "AI 立场")
        AssistantPrefill.setPending(
            "${schoolPrefix}帮我看看 $safeName(${item.ticker}),当前 $stance,为什么?"
        )
        nav.navigate(Screen.Assistant.route)
    }
}
