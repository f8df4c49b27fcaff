/*
 * Renders markdown that may still be arriving piece by piece. Each recomposition passes the full
 * text so far: finished text goes straight to MarkdownText, while streaming text is patched first
 * so that partial fences and table rows do not render as broken structures.
 */
package com.selrarel.app.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import dev.jeziellago.compose.markdowntext.MarkdownText

/**
 * 统一 markdown 渲染器(底层:`com.github.jeziellago:compose-markdowntext`)。
 *
 * streaming=true 且 safeStream=true 时走普通 `Text` 纯文本渲染;
 * 其余情况走 MarkdownText,其中 streaming=true 时先经 [sanitizeStreamingMarkdown] 处理未完成的结构。
 */
@Composable
fun StreamingMarkdown(
    text: String,
    streaming: Boolean,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    modifier: Modifier = Modifier,
    safeStream: Boolean = false,
) {
    // With safeStream, markdown parsing is skipped entirely, so raw markers stay visible until
    // streaming ends.
    if (streaming && safeStream) {
        Text(text = text, modifier = modifier, style = style)
        return
    }
    MarkdownText(
        markdown = if (streaming) sanitizeStreamingMarkdown(text) else text,
        modifier = modifier,
        style = style
    )
}

/**
 * 流式中间态文本的修补:
 * - 代码块 ``` 个数为奇数(未闭合)时在末尾补一个闭合 ```;
 * - 以 `|` 开头的连续行若没有表格分隔行(如 `|---|---|`),在每行前加零宽空格,避免被当作表格解析。
 */
private fun sanitizeStreamingMarkdown(text: String): String {
    if (text.isEmpty()) return text
    val lines = text.split('\n').toMutableList()
    var fenceCount = 0
    for (line in lines) {
        // Only lines whose first non-space characters are a fence count, including openers like
        // "```kt". For example, "```kt\nval x" gives a count of 1, so a closing fence is appended.
        if (line.trimStart().startsWith("```")) fenceCount++
    }
    if (fenceCount % 2 == 1) {
        lines.add("```")
    }
    var i = 0
    while (i < lines.size) {
        val trimmed = lines[i].trimStart()
        // Only a row that starts and ends with '|' can open a block; the rows after it only need
        // to start with '|'.
        if (trimmed.startsWith("|") && trimmed.endsWith("|") && trimmed.length > 1) {
            var end = i
            var hasSeparator = false
            while (end < lines.size) {
                val row = lines[end].trimStart()
                if (!row.startsWith("|")) break
                // At least two dash cells are needed, so "|---|---|" matches but "|---|" does not.
                if (Regex("^\\|\\s*:?-{2,}:?\\s*(\\|\\s*:?-{2,}:?\\s*)+\\|?\\s*$").matches(row)) {
                    hasSeparator = true
                }
                end++
            }
            if (!hasSeparator) {
                while (i < end) {
                    // Putting a zero-width space before the pipe stops the row from being read as
                    // a table, while its leading whitespace is kept.
                    lines[i] = "\u200b" + lines[i]
                    i++
                }
            }
            // Jumping to end skips the whole block, so each row is scanned once.
            i = end
            continue
        }
        i++
    }
    return lines.joinToString("\n")
}
