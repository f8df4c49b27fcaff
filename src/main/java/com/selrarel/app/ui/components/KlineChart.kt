/*
 * Draws a candlestick chart, with optional volume bars, on Compose Canvas for a list of price
 * points. The highest high and lowest low across all points set one shared vertical price scale.
 * Each point gets an equal-width cell in both canvases, so each volume bar sits under its candle.
 * With showVolume on, the given height is split 70/30 between the price and volume canvases. A
 * label row underneath shows the first and last dates and the price range.
 */
package com.selrarel.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrarel.app.data.model.KlinePoint
import kotlin.math.max
import kotlin.math.min

/**
 * 轻量 K 线图：蜡烛 + 成交量，纯 Canvas，无三方图表库。
 */
@Composable
fun KlineChart(
    points: List<KlinePoint>,
    modifier: Modifier = Modifier,
    height: Dp = 200.dp,
    showVolume: Boolean = true
) {
    // The early return is required because maxOf, minOf, first() and last() below all throw on an
    // empty list.
    if (points.isEmpty()) {
        Box(
            modifier = modifier.fillMaxWidth().height(height),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "暂无 K 线数据",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        return
    }

    val hi = points.maxOf { it.high }
    val lo = points.minOf { it.low }
    // When every high and low is equal, the range would be zero and y() would divide by it. With
    // the fallback of 1.0, every price maps to the bottom edge: lo = hi = 10 gives y = h.
    val range = (hi - lo).takeIf { it > 0 } ?: 1.0
    // If every volume is zero, the 1.0 fallback avoids division by zero and each bar gets zero
    // height.
    val volMax = points.maxOf { it.volume }.takeIf { it > 0 } ?: 1.0

    val riseColor = MaterialTheme.colorScheme.error // 红涨
    val fallColor = Color(0xFF16A34A)               // 绿跌
    val grid = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
    val labelColor = MaterialTheme.colorScheme.onSurfaceVariant

    Column(modifier = modifier.fillMaxWidth()) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (showVolume) height * 0.7f else height)
        ) {
            val w = size.width
            val h = size.height
            val n = points.size
            // Each point gets w/n pixels of width. For example, w = 300 and n = 30 give cellW = 10
            // and candleW = 6, leaving a 4px gap between candles.
            val cellW = w / n
            val candleW = cellW * 0.6f

            // 网格
            val gridLines = 3
            // With gridLines = 3, this draws only two interior lines, at h/3 and 2h/3. The top and
            // bottom edges get no line.
            for (i in 1 until gridLines) {
                val y = h * i / gridLines
                drawLine(grid, Offset(0f, y), Offset(w, y), strokeWidth = 1f)
            }

            points.forEachIndexed { i, p ->
                val cx = i * cellW + cellW / 2f
                // A candle whose close equals its open counts as rising and uses the rise color.
                val up = p.close >= p.open
                val color = if (up) riseColor else fallColor

                // Maps a price linearly onto the canvas and flips it, because canvas y grows
                // downward: lo maps to h and hi maps to 0. With lo = 10, hi = 20 and h = 140, a
                // price of 15 lands at y = 70.
                fun y(price: Double): Float =
                    h - ((price - lo) / range * h).toFloat()

                val yHigh = y(p.high)
                val yLow = y(p.low)
                val yOpen = y(p.open)
                val yClose = y(p.close)

                // 上下影线
                drawLine(color, Offset(cx, yHigh), Offset(cx, yLow), strokeWidth = 1.2f)

                // 实体
                val top = min(yOpen, yClose)
                val bottom = max(yOpen, yClose)
                // When open equals close, the body would have zero height. The 1px minimum keeps
                // it visible as a thin bar.
                val bodyH = (bottom - top).coerceAtLeast(1f)
                drawRect(
                    color = color,
                    topLeft = Offset(cx - candleW / 2f, top),
                    size = Size(candleW, bodyH)
                )
            }
        }

        if (showVolume) {
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height * 0.3f)
            ) {
                val w = size.width
                val h = size.height
                val n = points.size
                // Uses the same cell math as the price canvas, so each bar lines up under its
                // candle.
                val cellW = w / n
                val candleW = cellW * 0.6f

                points.forEachIndexed { i, p ->
                    val cx = i * cellW + cellW / 2f
                    val up = p.close >= p.open
                    val color = (if (up) riseColor else fallColor).copy(alpha = 0.65f)
                    // Bars are scaled to 95% of the canvas height, so the tallest bar leaves a
                    // small top margin. Half the maximum volume with h = 60 gives vh = 28.5.
                    val vh = (p.volume / volMax * h * 0.95f).toFloat()
                    drawRect(
                        color = color,
                        topLeft = Offset(cx - candleW / 2f, h - vh),
                        size = Size(candleW, vh)
                    )
                }
            }
        }

        // 端标签
        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
        ) {
            Text(
                points.first().date.take(10),
                style = MaterialTheme.typography.labelSmall,
                color = labelColor
            )
            Spacer(Modifier.width(8.dp))
            Text(
                String.format("区间 %.2f - %.2f", lo, hi),
                style = MaterialTheme.typography.labelSmall,
                color = labelColor,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = 0.dp)
            )
            // The weighted spacer takes up all remaining width, which pushes the last date to the
            // right edge.
            Spacer(Modifier.weight(1f))
            Text(
                points.last().date.take(10),
                style = MaterialTheme.typography.labelSmall,
                color = labelColor
            )
        }
    }
}
