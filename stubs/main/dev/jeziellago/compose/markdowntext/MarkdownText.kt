// Stand-in for compose-markdown's MarkdownText (not served by any registry here): just the member
// StreamingMarkdown calls, handing the rendering on to Markwon in a TextView.
package dev.jeziellago.compose.markdowntext

import android.util.TypedValue
import android.widget.TextView
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.viewinterop.AndroidView
import io.noties.markwon.Markwon

@Composable
fun MarkdownText(markdown: String, modifier: Modifier = Modifier, style: TextStyle = TextStyle.Default) {
    val context = LocalContext.current
    val markwon = remember(context) { Markwon.create(context) }
    val color = style.color.takeOrElse { LocalContentColor.current }.toArgb()
    // Only the style's color and font size reach the TextView here. The library's MarkdownText
    // also applies further style attributes, such as text alignment.
    AndroidView(
        factory = { TextView(it) },
        modifier = modifier,
        update = { tv ->
            tv.setTextColor(color)
            if (style.fontSize.isSpecified) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize.value)
            markwon.setMarkdown(tv, markdown)
        },
    )
}
