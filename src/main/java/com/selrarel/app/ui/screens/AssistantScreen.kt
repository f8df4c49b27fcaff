/*
 * Runs the assistant chat, kept only in memory: remembered holders keep the messages, input,
 * pending quote, pickers and stream state, and these are passed to the list content, input row and
 * action handlers. sendMessage and runPortfolioDiagnose each add a user bubble and then call
 * launchStream. launchStream runs one SSE request as the screen's single current job and hands the
 * message list and streamingBuf to the reply collectors. It sets streaming before the job starts,
 * and the completion callback clears it, so both entry points return early while a reply is in
 * flight. The stock lists for the picker and the system prompt load once when the screen opens.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.api.ApiClient
import com.selrarel.app.data.prefs.SelrarelPrefs
import com.selrarel.app.data.sse.SseClient
import com.selrarel.app.ui.components.EmptyBlock
import com.selrarel.app.ui.components.PersonaAvatar
import com.selrarel.app.ui.components.QuoteCard
import com.selrarel.app.ui.components.SelrarelTopBar
import com.selrarel.app.ui.components.StreamingMarkdown
import com.selrarel.app.ui.components.extractMentionedPersonaId
import com.selrarel.app.ui.components.personaDisplayNameOf
import com.selrarel.app.ui.error.friendlyError
import com.selrarel.app.ui.util.AssistantPrefill
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 组合诊断的 SSE 流(事件同助手对话: delta / done / fatal)。 */
private const val DIAGNOSE_PATH = "api/v1/assistant/portfolio/diagnose"

/** 诊断时代用户发出的那句话;重试按钮据此认出失败的是诊断。 */
private const val DIAGNOSE_ASK = "🩺 诊断我的持仓"

/** @ 选择器里的大师(学派人格)。 */
private val MENTION_PIDS = listOf("value", "growth", "quality", "dividend", "trend", "macro_hedge")

/**
 * AI 助手(智囊会话):流式问答,@ 大师、插入自选 / 持仓个股、引用回复,以及持仓诊断。
 * 对话只在内存里,离开页面即清空。
 */
@Composable
fun AssistantScreen(navController: NavController) {
    val ctx = LocalContext.current
    val prefs = remember(ctx) { SelrarelPrefs.get(ctx) }
    val scope = rememberCoroutineScope()
    // Bubbles in display order; sendMessage copies them as request history, and the retry check
    // reads the last two.
    val messages = remember { mutableStateListOf<AsstBubble>() }
    val inputText = remember { mutableStateOf("") }
    // True from launchStream until the job in charge completes; the empty state, the retry item
    // and both send paths check it.
    val streaming = remember { mutableStateOf(false) }
    // Text of the reply in progress; launchStream empties it when a stream starts and again when
    // the job in charge completes.
    val streamingBuf = remember { mutableStateOf("") }
    // The job in charge of the current stream; the completion callback compares itself against
    // this holder before resetting any flag.
    val streamJob = remember { mutableStateOf<Job?>(null) }
    // Persona mentioned in the last question sent, or null for a diagnosis; it is set before the
    // stream starts so the reply's collector and any error bubble can use it.
    val lastMentionedPid = remember { mutableStateOf<String?>(null) }
    // Bubble chosen for a reply; sendMessage attaches its text and sender name to the new user
    // bubble and to the request, then clears it.
    val pendingQuote = remember { mutableStateOf<AsstBubble?>(null) }
    val showPersonaPicker = remember { mutableStateOf(false) }
    val showStockPicker = remember { mutableStateOf(false) }
    // Ticker-to-name pairs feeding both the stock picker and the system prompt.
    val watchPairs = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    val portfolioPairs = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    val listState = rememberLazyListState()

    // A waiting prefill is consumed once into the input; the two lists then load in separate
    // runCatching blocks, so one failing does not stop the other.
    LaunchedEffect(Unit) {
        AssistantPrefill.consume()?.let { inputText.value = it }
        // Names for the stock picker; a failed load leaves that list empty.
        runCatching {
            val tickers = prefs.watchlistOnce()
            if (tickers.isNotEmpty()) {
                // The request takes the saved tickers comma-joined, e.g. two tickers give "A,B"; a
                // blank company name falls back to the ticker so every chip has text.
                watchPairs.value = ApiClient.api.watchlist(tickers.joinToString(",")).items
                    .map { it.ticker to it.companyName.ifBlank { it.ticker } }
            }
        }
        runCatching {
            portfolioPairs.value = ApiClient.api.portfolioList().items.map { it.ticker to it.name.ifBlank { it.ticker } }
        }
    }
    // Keep the newest bubble (or the live one) in view.
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the item count changes, e.g. 5 items scroll to index 4;
        // text growing inside one bubble does not trigger another scroll.
        snapshotFlow { listState.layoutInfo.totalItemsCount }.collect { if (it > 0) listState.animateScrollToItem(it - 1) }
    }

    Scaffold(
        topBar = {
            SelrarelTopBar(
                title = "AI 助手",
                onBack = { navController.popBackStack() },
                subtitle = "智囊会话 · 长按消息可复制 / 回复 / 分享",
                actions = { AssistantScreenTextButtonLambda(messages, streamJob, streaming, streamingBuf)() },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding().navigationBarsPadding()) {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Shown only with no bubbles and no stream; its action button carries the diagnose
                // text and uses the same handler as the retry item below.
                if (messages.isEmpty() && !streaming.value) {
                    item(key = "empty") {
                        EmptyBlock(
                            emoji = "🤖",
                            title = "有什么想问的?",
                            sub = "用 @ 请一位大师作答,或插入自选 / 持仓个股来提问",
                            actionLabel = DIAGNOSE_ASK,
                            onAction = AssistantScreenRetryLambda(scope, streaming, streamingBuf, lastMentionedPid, messages, streamJob),
                        )
                    }
                }
                // The list builder is invoked on this LazyListScope with the bubbles, the quote
                // holder and the live stream state.
                AssistantScreenLazyListContent(messages, pendingQuote, streaming, streamingBuf, lastMentionedPid).invoke(this)
                // A failed diagnosis (its ⚠️ reply right after the diagnose ask) offers a rerun.
                val last = messages.lastOrNull()
                // Example: a list ending [..., "🩺 诊断我的持仓", "⚠️ …"] shows the retry item, while an
                // ordinary question followed by ⚠️ does not, since the second-to-last text
                // differs; getOrNull handles a list with one bubble.
                if (!streaming.value && last != null && last.text.startsWith("⚠️") &&
                    messages.getOrNull(messages.size - 2)?.text == DIAGNOSE_ASK
                ) {
                    item(key = "retry") {
                        TextButton(
                            onClick = AssistantScreenRetryLambda(scope, streaming, streamingBuf, lastMentionedPid, messages, streamJob),
                            modifier = Modifier.padding(start = 48.dp),
                        ) { Text("重试诊断") }
                    }
                }
            }
            // A pending quote shows as a preview card above the input; its ✕ clears it without
            // sending anything.
            pendingQuote.value?.let { quoting ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.weight(1f)) { QuoteCard(from = "回复 ${senderName(quoting)}", text = quoting.text) }
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "✕",
                        modifier = Modifier.clickable(onClick = AssistantScreenClearQuoteLambda(pendingQuote))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // Each chip passes the persona's display name to the mention handler and then closes
            // the picker.
            if (showPersonaPicker.value) {
                PickerPanel("请一位大师作答", onClose = { showPersonaPicker.value = false }) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        MENTION_PIDS.forEach { pid ->
                            AssistChip(
                                onClick = {
                                    AssistantScreenMentionLambda(inputText)(personaDisplayNameOf(pid))
                                    showPersonaPicker.value = false
                                },
                                label = { Text("@${personaDisplayNameOf(pid)}") },
                            )
                        }
                    }
                }
            }
            if (showStockPicker.value) {
                // A pick appends "名称(代码)" to what is already typed.
                val onPick: (String, String) -> Unit = { sym, name ->
                    AssistantScreenQuoteSendLambda(inputText.value.trimEnd(), "$name($sym)", inputText)()
                    showStockPicker.value = false
                }
                PickerPanel("插入个股", onClose = { showStockPicker.value = false }) {
                    // Watchlist and holdings sections appear in that order; an empty list shows
                    // the 暂无 placeholder instead of chips.
                    listOf("自选" to watchPairs.value, "持仓" to portfolioPairs.value).forEach { (label, pairs) ->
                        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        if (pairs.isEmpty()) {
                            Text("暂无", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                        } else {
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                with(StockPickerChips(pairs, onPick)) { Content() }
                            }
                        }
                    }
                }
            }
            // The input row gets every holder the send path needs, plus the two picker toggles.
            AssistantInputRow(
                streaming, showPersonaPicker, showStockPicker, inputText, messages, streamJob, streamingBuf,
                lastMentionedPid, scope, pendingQuote, prefs, watchPairs, portfolioPairs,
            )
        }
    }
}

/** 输入框上方的选择面板:标题、关闭与内容。 */
@Composable
private fun PickerPanel(title: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    // Modifier order matters: the first padding makes a margin outside the rounded background, and
    // the 10dp padding after it spaces the content inside.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            Text(
                "✕",
                modifier = Modifier.clickable(onClick = onClose).padding(horizontal = 6.dp),
                color = MaterialTheme.colorScheme.outline,
            )
        }
        content()
    }
}

@Composable
internal fun InputPlaceholder() {
    Text("问问 AI 助手…", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.outline)
}

@Composable
internal fun StockPickerIcon() {
    Text("$", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleMedium)
}

@Composable
internal fun StopIcon() {
    Text("■", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.titleMedium)
}

/** 个股芯片的标签: 名称 + 小号代码。 */
@Composable
internal fun ChipLabel(text: String, code: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.width(4.dp))
        Text(code, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
    }
}

/** 气泡的发言人名: 用户是"我",助手按所 @ 的人格,未 @ 时是"AI 助手"。 */
private fun senderName(b: AsstBubble): String = when {
    // Role is checked first, so a user bubble is always 我 even if it carries a persona id.
    b.role == "user" -> "我"
    b.personaId == null -> "AI 助手"
    else -> personaDisplayNameOf(b.personaId)
}

/**
 * 一条消息。用户靠右;助手靠左、带头像与名字(hideHeader 时省去)。
 * 非流式的气泡长按出菜单: 复制 / 回复 / 分享。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun AsstBubbleView(
    msg: AsstBubble,
    streaming: Boolean,
    hideHeader: Boolean = false,
    onQuote: (AsstBubble) -> Unit = {},
) {
    val ctx = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val showMenu = remember { mutableStateOf(false) }
    val showCopied = remember { mutableStateOf(false) }
    val mine = msg.role == "user"
    val name = senderName(msg)
    // Keyed on the flag, so each time it turns true the effect restarts and the 已复制 note hides 1.5
    // seconds later.
    LaunchedEffect(showCopied.value) {
        if (showCopied.value) {
            delay(1500)
            showCopied.value = false
        }
    }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        if (!mine && !hideHeader) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 2.dp)) {
                // A bubble without a persona uses the "_assistant" avatar id.
                PersonaAvatar(msg.personaId ?: "_assistant", 28.dp)
                Spacer(Modifier.width(6.dp))
                Text(name, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Box {
            Column(
                Modifier.widthIn(max = 300.dp)
                    .background(
                        if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        RoundedCornerShape(14.dp),
                    )
                    .combinedClickable(enabled = !streaming, onClick = AsstBubbleNoOp, onLongClick = { showMenu.value = true })
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The quote card appears only when quoteText is set; a missing sender shows as an
                // empty name.
                if (msg.quoteText != null) QuoteCard(from = msg.quoteSender.orEmpty(), text = msg.quoteText)
                when {
                    mine -> Text(msg.text, style = MaterialTheme.typography.bodyMedium)
                    // A streaming assistant bubble with no text yet shows a placeholder until the
                    // first text arrives.
                    streaming && msg.text.isEmpty() -> Text("思考中…", color = MaterialTheme.colorScheme.outline)
                    else -> StreamingMarkdown(text = msg.text, streaming = streaming, safeStream = true)
                }
            }
            // Each menu action is handed showMenu together with what it acts on.
            DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                DropdownMenuItem(text = { Text("复制") }, onClick = AsstBubbleCopyAction(clipboard, msg, showCopied, showMenu))
                DropdownMenuItem(text = { Text("回复") }, onClick = AsstBubbleReplyAction(onQuote, msg, showMenu))
                DropdownMenuItem(text = { Text("分享") }, onClick = AsstBubbleShareAction(name, msg, ctx, showMenu))
            }
        }
        if (showCopied.value) {
            Text("已复制", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * 发送一条提问: 加入用户气泡(带引用)、清空输入与引用、记下所 @ 的人格,
 * 再把系统提示 + 历史 + 本条 POST 到助手对话流,回复由 [SendMessageCollector] 收进列表。
 */
internal fun sendMessage(
    messages: SnapshotStateList<AsstBubble>,
    scope: CoroutineScope,
    streaming: MutableState<Boolean>,
    lastMentionedPid: MutableState<String?>,
    pendingQuote: MutableState<AsstBubble?>,
    inputText: MutableState<String>,
    streamingBuf: MutableState<String>,
    prefs: SelrarelPrefs,
    watchPairs: MutableState<List<Pair<String, String>>>,
    portfolioPairs: MutableState<List<Pair<String, String>>>,
    streamJob: MutableState<Job?>,
    text: String,
) {
    // Blank input and a running stream both return before anything is added or cleared.
    if (text.isBlank() || isStreaming(streaming)) return
    val quote = pendingQuote.value
    // History is copied before the new bubble is added, so the new text is sent once, as the final
    // message with any quote prefix, not twice.
    val history = messages.toList()
    messages.add(AsstBubble("user", text, quoteText = quote?.text, quoteSender = quote?.let { senderName(it) }))
    setInputText(inputText, "")
    setPendingQuote(pendingQuote, null)
    // The mention is parsed from the raw text and stored before the launch, replacing the previous
    // one, so the reply and any error bubble carry it.
    lastMentionedPid.value = extractMentionedPersonaId(text)
    launchStream(scope, streaming, streamingBuf, streamJob, messages, lastMentionedPid) {
        val pid = lastMentionedPid.value
        // Built inside the coroutine, so it uses the stock lists as they stand when the stream
        // starts, e.g. "用户自选股:名称(代码)、名称(代码)。".
        val system = buildString {
            append("你是「智研」App 里的 AI 投资助手,回答简洁、有依据,不构成投资建议。")
            if (pid != null) append("请以${personaDisplayNameOf(pid)}的投资视角回答。")
            if (watchPairs.value.isNotEmpty()) append("用户自选股:").append(watchPairs.value.joinToString("、") { "${it.second}(${it.first})" }).append("。")
            if (portfolioPairs.value.isNotEmpty()) append("用户持仓:").append(portfolioPairs.value.joinToString("、") { "${it.second}(${it.first})" }).append("。")
            append(prefs.llmStylePrefixOnce())
        }
        val body = buildJsonObject {
            put(
                "messages",
                buildJsonArray {
                    add(buildJsonObject { put("role", "system"); put("content", system) })
                    // Earlier bubbles go as role and text only; their quotes and persona ids are
                    // not sent, and earlier ⚠️ bubbles go as assistant turns.
                    history.forEach { m -> add(buildJsonObject { put("role", m.role); put("content", m.text) }) }
                    // Example: quoting 我 saying A and typing B sends "引用 我:「A」", a newline, then
                    // B.
                    val content = if (quote == null) text else "引用 ${senderName(quote)}:「${quote.text}」\n$text"
                    add(buildJsonObject { put("role", "user"); put("content", content) })
                },
            )
            put("temperature", 0.45)
        }.toString()
        // Any exception from the request or the collector reaches launchStream, which shows it as
        // a ⚠️ bubble.
        SseClient.streamPost("api/v1/assistant/chat", body).collect(SendMessageCollector(messages, streamingBuf, lastMentionedPid))
    }
}

/** 持仓诊断: 服务端按已存的持仓给出诊断,流式收进列表;失败可重试。 */
internal fun runPortfolioDiagnose(
    scope: CoroutineScope,
    streamingState: MutableState<Boolean>,
    streamingBufState: MutableState<String>,
    lastMentionedPidState: MutableState<String?>,
    messages: SnapshotStateList<AsstBubble>,
    streamJobState: MutableState<Job?>,
) {
    // Same guard as sendMessage; the fixed DIAGNOSE_ASK text is what the retry check looks for
    // afterwards.
    if (isStreaming(streamingState)) return
    messages.add(AsstBubble("user", DIAGNOSE_ASK))
    // The diagnosis speaks as the assistant itself, so the live bubble shows no persona.
    lastMentionedPidState.value = null
    launchStream(scope, streamingState, streamingBufState, streamJobState, messages, lastMentionedPidState) {
        // The body is an empty JSON object, so no history, system prompt or stock list is sent for
        // a diagnosis.
        SseClient.streamPost(DIAGNOSE_PATH, "{}").collect(PortfolioDiagnoseCollector(messages, streamingBufState))
    }
}

/**
 * Runs one reply stream as the screen's stream job. A failure to connect shows as a ⚠️ bubble,
 * like a fatal event; stop and clear cancel the job and leave the state to themselves.
 */
private fun launchStream(
    scope: CoroutineScope,
    streaming: MutableState<Boolean>,
    streamingBuf: MutableState<String>,
    streamJob: MutableState<Job?>,
    messages: SnapshotStateList<AsstBubble>,
    lastMentionedPid: MutableState<String?>,
    block: suspend () -> Unit,
) {
    // Order matters: the buffer and flag are set first, the job is created lazily, its callback is
    // registered and the holder is set, and only then does it start. A block that fails at once
    // still finds itself in streamJob and resets the flags. An eagerly started job could finish
    // before setStreamJob and leave streaming stuck at true.
    setStreamingBuf(streamingBuf, "")
    setStreaming(streaming, true)
    val job = scope.launch(start = CoroutineStart.LAZY) {
        try {
            block()
        } catch (e: CancellationException) {
            // Cancellation from stop or clear is rethrown, so it never turns into a ⚠️ bubble.
            throw e
        } catch (e: Throwable) {
            // The error bubble keeps the mentioned persona, so it appears under the same name the
            // reply would have used.
            messages.add(AsstBubble("assistant", "⚠️ " + e.friendlyError(), getLastMentionedPid(lastMentionedPid)))
        }
    }
    // The callback runs after success, failure and cancellation alike.
    job.invokeOnCompletion {
        // Only the job still in charge resets the flags (a stopped one was already replaced).
        if (getStreamJob(streamJob) === job) {
            setStreamingBuf(streamingBuf, "")
            setStreaming(streaming, false)
            setStreamJob(streamJob, null)
        }
    }
    setStreamJob(streamJob, job)
    job.start()
}

// Accessors of the screen's state holders, as the fragments call them.
internal fun getStreamJob(state: MutableState<Job?>): Job? = state.value
internal fun setStreamJob(state: MutableState<Job?>, v: Job?) { state.value = v }
/**
 * Both send paths read the flag through this, so they share one running-stream check.
 */
internal fun isStreaming(state: MutableState<Boolean>): Boolean = state.value
internal fun setStreaming(state: MutableState<Boolean>, v: Boolean) { state.value = v }
internal fun getStreamingBuf(state: MutableState<String>): String = state.value
internal fun setStreamingBuf(state: MutableState<String>, v: String) { state.value = v }
internal fun setPendingQuote(state: MutableState<AsstBubble?>, v: AsstBubble?) { state.value = v }
internal fun setInputText(state: MutableState<String>, v: String) { state.value = v }
internal fun getLastMentionedPid(state: MutableState<String?>): String? = state.value
internal fun setShowPersonaPicker(state: MutableState<Boolean>, v: Boolean) { state.value = v }
