/*
 * Draws chart widgets for price and valuation data: a price line with volume bars and summary
 * chips, a valuation percentile bar, a donut of weighted segments with a legend, horizontal peer
 * bars with an average marker, and a radar polygon. Each public composable reads its theme colors
 * first. It then checks its input: PriceChart and RevenueDonut show EmptyChartHint on empty data,
 * while PeerBarChart and RadarChart draw nothing. Layout is built from Text rows plus a Canvas.
 * Nothing is remembered between recompositions, so every position and scale is recomputed from the
 * arguments on each call.
 */
package com.selrarel.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * 行情走势图：折线 + 渐变填充 + 成交量柱 + 网格 + 最新价标记点 + 高低点标签。
 */
@Composable
fun PriceChart(
    prices: List<Double>,
    volumes: List<Double>,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    fillColor: Color = color.copy(alpha = 0.15f),
    gridColor: Color = MaterialTheme.colorScheme.outlineVariant,
    volumeColor: Color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
) {
    // An empty price list shows the hint instead, because min() and max() below would throw on an
    // empty list.
    if (prices.isEmpty()) {
        EmptyChartHint(modifier)
        return
    }
    val minPrice = prices.min()
    val maxPrice = prices.max()
    // The range is floored at 1e-9 so a flat series with all prices equal doesn't divide by zero;
    // every point then maps to y = chartH, the bottom of the price area.
    val priceRange = (maxPrice - minPrice).coerceAtLeast(1e-9)
    val current = prices.last()
    // With a single price, previous equals current, and the size check before the change chip
    // skips that chip anyway.
    val previous = if (prices.size >= 2) prices[prices.size - 2] else current
    // The volume scale is floored at 1.0. For example, volumes [0.2, 0.5] give maxVolume 1.0, so
    // the tallest bar fills only half of volH. An all-zero list also avoids a division by zero.
    val maxVolume = if (volumes.isNotEmpty()) volumes.max().coerceAtLeast(1.0) else 1.0
    val upColor = MaterialTheme.colorScheme.error       // 涨（A 股红涨）
    val downColor = MaterialTheme.colorScheme.secondary // 跌（绿跌）
    // These translucent backgrounds are shared by the high, low and change chips, so rise and fall
    // colors stay consistent across the row.
    val upBg = upColor.copy(alpha = 0.18f)
    val downBg = downColor.copy(alpha = 0.18f)

    Column(modifier = modifier.fillMaxWidth()) {
        // 顶部"高 / 低 / 现价 / 涨跌" 紧凑行
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatChip("最高", "%.2f".format(maxPrice), upBg, upColor)
            StatChip("最低", "%.2f".format(minPrice), downBg, downColor)
            StatChip("当前", "%.2f".format(current), color.copy(alpha = 0.18f), color)
            // The change chip needs a previous point and a positive previous price, since pct
            // divides by previous.
            if (prices.size >= 2 && previous > 0) {
                val pct = (current - previous) / previous
                // Worked example: previous 10.00 and current 10.25 give pct 0.025, which picks the
                // up colors and the text "+2.50%". Anything within ±1e-9 counts as flat and gets
                // neutral surfaceVariant colors.
                val (bg, fg) = when {
                    pct > 1e-9 -> upBg to upColor
                    pct < -1e-9 -> downBg to downColor
                    else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f) to MaterialTheme.colorScheme.onSurfaceVariant
                }
                // Negative values already get "-" from format, so only positive values need an
                // explicit sign. A tiny positive pct below 1e-9 still shows "+0.00%", but in
                // neutral colors.
                val sign = if (pct > 0) "+" else ""
                StatChip("今日", "$sign${"%.2f".format(pct * 100)}%", bg, fg)
            }
        }
        // The canvas height is split so the top 72% holds the price line, then a 6px gap, then
        // volume bars at the bottom. For example, h = 400px gives chartH 288 and volH 106.
        Canvas(modifier = Modifier.fillMaxWidth().height(160.dp)) {
            val w = size.width
            val h = size.height
            val chartH = h * 0.72f
            val volH = h - chartH - 6f

            // 网格
            val gridRows = 4
            // This draws dashed lines at 0, chartH/4, chartH/2 and 3·chartH/4; the bottom edge
            // chartH is left for the low-price line drawn later.
            val gridStep = chartH / gridRows
            for (i in 0 until gridRows) {
                val y = gridStep * i
                drawLine(
                    color = gridColor.copy(alpha = 0.4f),
                    start = Offset(0f, y),
                    end = Offset(w, y),
                    strokeWidth = 0.6f,
                    pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(4f, 6f))
                )
            }

            // Points are spread evenly across the full width, so the last point lands at x = w. A
            // single price gives stepX 0, and everything is drawn at x = 0.
            val stepX = if (prices.size > 1) w / (prices.size - 1) else 0f
            val path = Path()
            val fillPath = Path()
            prices.forEachIndexed { i, v ->
                val x = i * stepX
                // The y axis is inverted: the max price maps to 0 (top) and the min maps to
                // chartH. For example, min 10, max 12, v 11 and chartH 288 give y = 144.
                val y = chartH - ((v - minPrice) / priceRange).toFloat() * chartH
                if (i == 0) {
                    path.moveTo(x, y)
                    // The fill path starts on the baseline under the first point, so the closed
                    // shape covers the area between the line and chartH.
                    fillPath.moveTo(x, chartH)
                    fillPath.lineTo(x, y)
                } else {
                    path.lineTo(x, y)
                    fillPath.lineTo(x, y)
                }
            }
            // The path drops to the baseline under the last point, and close() then returns it to
            // the starting baseline point.
            fillPath.lineTo((prices.size - 1) * stepX, chartH)
            fillPath.close()
            // The fill is drawn before the stroke so the line sits on top. The gradient fades from
            // fillColor at the top to transparent at chartH.
            drawPath(
                fillPath,
                brush = Brush.verticalGradient(
                    colors = listOf(fillColor, Color.Transparent),
                    startY = 0f,
                    endY = chartH
                )
            )
            drawPath(path, color, style = Stroke(width = 2.4f, cap = StrokeCap.Round))

            // 高/低点水平虚线 + 端点小圆点
            drawLine(
                color = upColor.copy(alpha = 0.55f),
                start = Offset(0f, 0f),
                end = Offset(w, 0f),
                strokeWidth = 1.0f,
                pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(6f, 4f))
            )
            // Because y is normalized, the highest price always lies on y = 0 and the lowest on y
            // = chartH. These dashed lines therefore mark the max and min without finding their x
            // positions, and their dots are pinned 4px from the right edge.
            drawCircle(upColor, radius = 3f, center = Offset(w - 4f, 0f))
            drawLine(
                color = downColor.copy(alpha = 0.55f),
                start = Offset(0f, chartH),
                end = Offset(w, chartH),
                strokeWidth = 1.0f,
                pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(6f, 4f))
            )
            drawCircle(downColor, radius = 3f, center = Offset(w - 4f, chartH))

            // 当前价圆点
            val curY = chartH - ((current - minPrice) / priceRange).toFloat() * chartH
            // The current price is drawn as a ring: a 5px dot in the line color, then a 2px white
            // dot on top. It sits 4px left of the line's end.
            drawCircle(color, radius = 5f, center = Offset(w - 4f, curY))
            drawCircle(Color.White, radius = 2f, center = Offset(w - 4f, curY))

            // 成交量柱
            if (volumes.isNotEmpty()) {
                // Each bar gets an equal slot w / volumes.size, is drawn 70% of that wide to leave
                // gaps, and grows upward from the canvas bottom h. Volumes are spread by their own
                // count, independent of prices.
                val vbw = w / volumes.size
                volumes.forEachIndexed { i, v ->
                    val bh = (v / maxVolume * volH).toFloat()
                    drawRect(
                        color = volumeColor,
                        topLeft = Offset(i * vbw, h - bh),
                        size = Size(vbw * 0.7f, bh)
                    )
                }
            }
        }
    }
}

/**
 * Renders a rounded pill with the label at 85% alpha and the value in semibold, both in fg over
 * the bg color.
 */
@Composable
private fun StatChip(label: String, value: String, bg: Color, fg: Color) {
    androidx.compose.material3.Surface(
        shape = RoundedCornerShape(6.dp),
        color = bg
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, color = fg.copy(alpha = 0.85f), style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.width(4.dp))
            Text(value, color = fg, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/**
 * 估值分位条：横向从绿色（低分位 = 相对便宜）到中间色（中位）到红色（高分位 = 相对贵），
 * 当前位置以一个填充的圆点标记。
 */
@Composable
fun ValuationPercentileBar(
    label: String,
    valueLabel: String,
    pct: Double,                 // 0..1，越高越贵
    modifier: Modifier = Modifier
) {
    // Out-of-range input is clamped; for example, 1.3 becomes 1.0, so the marker sits at the right
    // end and the label reads 100%.
    val clamped = pct.coerceIn(0.0, 1.0).toFloat()
    val cheap = MaterialTheme.colorScheme.secondary    // 绿色系作为"便宜"
    val mid = MaterialTheme.colorScheme.tertiary       // 中
    val expensive = MaterialTheme.colorScheme.error    // 红色"贵"
    val onSurface = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val dot = MaterialTheme.colorScheme.surface
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                modifier = Modifier.width(96.dp),
                color = onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = valueLabel,
                modifier = Modifier.width(72.dp),
                color = onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
            // toInt truncates rather than rounds, so 0.876 is shown as 87%.
            Text(
                text = "${(clamped * 100).toInt()}% 分位",
                color = onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
        Spacer(Modifier.height(6.dp))
        Canvas(modifier = Modifier.fillMaxWidth().height(12.dp)) {
            val w = size.width
            val h = size.height
            // The gradient spans the whole width, with cheap at the left, mid at the center and
            // expensive at the right, so the marker's position matches the color beneath it.
            val grad = Brush.horizontalGradient(colors = listOf(cheap, mid, expensive))
            drawRoundRect(brush = grad, size = Size(w, h), cornerRadius = androidx.compose.ui.geometry.CornerRadius(h / 2f))
            // 指针：surface 色外圈 + 深色实心内点
            val cx = w * clamped
            // The outer circle is 2px larger than the bar's half-height to form a halo; the dark
            // inner dot is drawn second so it sits on top.
            drawCircle(color = dot, radius = h / 2f + 2f, center = Offset(cx, h / 2f))
            drawCircle(color = Color(0xFF0F172A), radius = h / 2f - 1f, center = Offset(cx, h / 2f))
        }
    }
}

/**
 * 板块构成饼图（含图例）。
 * - 接收 `(label, weight)` 列表，自动按权重归一化
 * - 通过 Canvas 绘制扇形环（donut），中心显示板块数量
 * - 右侧垂直图例：颜色方块 + 名字 + 占比，最多展示 6 项
 */
@Composable
fun RevenueDonut(
    segments: List<Pair<String, Float>>,
    modifier: Modifier = Modifier,
    showLegend: Boolean = true,
) {
    // An empty list shows the hint instead of an empty ring.
    if (segments.isEmpty()) {
        EmptyChartHint(modifier)
        return
    }
    val palette = listOf(
        MaterialTheme.colorScheme.primary,
        MaterialTheme.colorScheme.tertiary,
        MaterialTheme.colorScheme.secondary,
        MaterialTheme.colorScheme.error,
        Color(0xFF6B21A8),
        Color(0xFF0E7490),
        Color(0xFFB45309),
        Color(0xFF7C2D12),
    )
    // Weights are normalized by their sum, so they need not add up to 1. For example, weights 3
    // and 1 give total 4, hence 270° and 90°. The floor guards against all-zero weights.
    val total = segments.sumOf { it.second.toDouble() }.toFloat().coerceAtLeast(0.0001f)

    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(110.dp), contentAlignment = Alignment.Center) {
            androidx.compose.foundation.Canvas(modifier = Modifier.size(110.dp)) {
                // The arc rectangle is inset by half the stroke width, so the thick ring stays
                // inside the canvas; the stroke is 18% of the diameter.
                val diameter = minOf(size.width, size.height)
                val stroke = diameter * 0.18f
                val offset = stroke / 2
                val topLeft = androidx.compose.ui.geometry.Offset(offset, offset)
                val rectSize = Size(diameter - stroke, diameter - stroke)
                val sweepRect = androidx.compose.ui.geometry.Rect(topLeft, rectSize)
                // -90° is the 12 o'clock position, and drawArc angles increase clockwise.
                var startAng = -90f
                // Each arc gives up 1.5° of its sweep for a gap, but startAng advances by the full
                // sweep, so the gaps stay even. A segment under 1.5° draws nothing, and colors
                // repeat after the 8th palette entry.
                segments.forEachIndexed { idx, (_, w) ->
                    val sweep = (w / total) * 360f
                    drawArc(
                        color = palette[idx % palette.size],
                        startAngle = startAng,
                        sweepAngle = (sweep - 1.5f).coerceAtLeast(0f), // 留出 1.5° 间隔，看起来更像环形
                        useCenter = false,
                        topLeft = sweepRect.topLeft,
                        size = sweepRect.size,
                        style = androidx.compose.ui.graphics.drawscope.Stroke(
                            width = stroke,
                            cap = androidx.compose.ui.graphics.StrokeCap.Butt
                        )
                    )
                    startAng += sweep
                }
            }

            // The center count includes every segment, even those beyond the legend's limit.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = segments.size.toString(),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall
                )
                Text(
                    text = "板块",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        if (showLegend) {
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                // The legend lists only the first 6 segments, but their percentages use the total
                // of all segments, so the shown values may not add to 100. Colors use the same
                // index as the arcs.
                segments.take(6).forEachIndexed { idx, (name, w) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .size(10.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(palette[idx % palette.size])
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = name,
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall
                        )
                        // "%.0f" rounds to whole percent; for example, weight 1 of total 3 shows
                        // "33%".
                        Text(
                            text = "%.0f%%".format(w * 100 / total),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Medium,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * 同行估值柱状对比：横向条形，本股高亮。
 * 适合 PE/PB/ROE 等多股单指标对比 — 一眼看出本股在同行中处于什么水位。
 */
@Composable
fun PeerBarChart(
    title: String,
    rows: List<Triple<String, String, Double>>,   // (label, valueText, valueNumeric)
    highlightIndex: Int = -1,
    modifier: Modifier = Modifier,
) {
    // Empty rows draw nothing at all, unlike the empty hint used by the other charts.
    if (rows.isEmpty()) return
    // Bars scale by absolute value against the largest absolute value, so a negative value draws
    // like a positive one of the same size. The floor prevents division by zero when every value
    // is zero.
    val maxValue = rows.maxOf { abs(it.third) }.coerceAtLeast(1e-9)
    // 同行均值（用作对比参照线）：仅在非零值 ≥ 2 家时画，否则与单柱重复无意义
    val nonZero = rows.filter { abs(it.third) > 1e-9 }
    // The average counts only non-zero rows and keeps their signs. For example, values 10, 20 and
    // 0 give an average of 15, and with a max of 20 that makes avgRatio 0.75.
    val peerAvg = if (nonZero.isNotEmpty()) nonZero.sumOf { it.third } / nonZero.size else 0.0
    val avgRatio = (abs(peerAvg) / maxValue).toFloat().coerceIn(0f, 1f)
    val primary = MaterialTheme.colorScheme.primary
    val track = MaterialTheme.colorScheme.surfaceVariant
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val onSurface = MaterialTheme.colorScheme.onSurface
    val errorColor = MaterialTheme.colorScheme.error
    Column(modifier = modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                color = onSurface,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.weight(1f))
            // 均值标记 (仅多家时显示) — 与首项字段单位同步，方便判断"贵/便宜"
            if (nonZero.size >= 2) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.height(2.dp).width(10.dp).background(errorColor))
                    Spacer(Modifier.width(4.dp))
                    // The average is formatted to match the first row's value text, so it shares
                    // that row's precision and unit.
                    Text(
                        text = "均 ${formatValueFromRaw(rows, peerAvg)}",
                        color = errorColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
        Spacer(Modifier.height(6.dp))
        rows.forEachIndexed { idx, (label, text, value) ->
            val ratio = (abs(value) / maxValue).toFloat()
            // The default highlightIndex of -1 matches no row, so every bar uses the faded color.
            val isMine = idx == highlightIndex
            val bar = if (isMine) primary else primary.copy(alpha = 0.35f)
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label,
                    modifier = Modifier.width(90.dp),
                    color = if (isMine) onSurface else onSurfaceVariant,
                    fontWeight = if (isMine) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall
                )
                // The track, bar and average line are stacked in this order inside the Box, each
                // drawn over the previous one. The bar's width is floored at 5% so a zero value
                // still shows a stub.
                Box(modifier = Modifier.weight(1f).height(12.dp)) {
                    // track
                    Box(modifier = Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(6.dp)).background(track))
                    // bar
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(ratio.coerceIn(0.05f, 1f))
                            .height(12.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(bar)
                    )
                    // peer-average reference line (红色细竖线) — 仅多家时才有意义
                    if (nonZero.size >= 2 && avgRatio > 0.01f) {
                        // An invisible box as wide as avgRatio aligns the 2dp line to its end,
                        // which places the line at the average's fraction of the track. It is
                        // skipped when avgRatio is at most 1%.
                        Box(
                            modifier = Modifier.fillMaxWidth(avgRatio).height(12.dp),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Box(modifier = Modifier.width(2.dp).height(14.dp).background(errorColor))
                        }
                    }
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    text = text,
                    modifier = Modifier.width(72.dp),
                    color = onSurface,
                    fontWeight = if (isMine) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/** 把 raw 数字用与首项相同的精度+单位格式化（"%" / "×" / 纯数字）。 */
private fun formatValueFromRaw(rows: List<Triple<String, String, Double>>, raw: Double): String {
    // The sample is the value text of the first row; with no rows, the value gets two decimals and
    // no unit.
    val sample = rows.firstOrNull()?.second ?: return "%.2f".format(raw)
    val hasPercent = sample.contains("%")
    val hasX = sample.contains("×")
    // The decimals are the digits after the first '.' in the sample, clamped to 1..2, and a sample
    // with no digit after a dot gives 2. For example, "12.3×" gives 1 decimal, so 15.26 becomes
    // "15.3×", and "8.456%" is clamped to 2.
    val decimals = Regex(".*\\.\\d.*").let { pat -> if (pat.matches(sample)) sample.substringAfter(".").takeWhile { it.isDigit() }.length.coerceIn(1, 2) else 2 }
    val s = "%.${decimals}f".format(raw)
    // "%" is checked first, so a sample holding both "%" and "×" gets "%".
    return when {
        hasPercent -> "${s}%"
        hasX -> "${s}×"
        else -> s
    }
}

/**
 * Shows a fixed 80dp-high centered placeholder text and applies the caller's modifier.
 */
@Composable
private fun EmptyChartHint(modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth().height(80.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "暂无图表数据",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * 雷达多维图：单组数据，使用主色绘制。值需归一化到 [0,1]（内部自动 clamp）。
 */
@Composable
fun RadarChart(
    labels: List<String>,
    values: List<Float>,
    modifier: Modifier = Modifier,
) {
    // At least three axes are needed for a polygon, and values must line up one-to-one with
    // labels; otherwise nothing is drawn. Only the count of labels affects the drawing.
    val n = labels.size
    if (n < 3 || values.size != n) return
    val primary = MaterialTheme.colorScheme.primary
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    val onSurface = MaterialTheme.colorScheme.onSurface
    Canvas(modifier = modifier.size(220.dp)) {
        val cx = size.width / 2
        val cy = size.height / 2
        // The radius is 78% of half the smaller side, which leaves a margin around the outer ring.
        val r = minOf(cx, cy) * 0.78f
        // 4 层同心多边形网格
        for (ring in 1..4) {
            // The rings sit at 25%, 50%, 75% and 100% of r.
            val rr = r * ring / 4f
            val path = Path()
            for (i in 0 until n) {
                // Axis 0 starts at the top and the axes proceed clockwise, since screen y points
                // down. For n = 4 the angles are -90°, 0°, 90° and 180°: top, right, bottom, left.
                val ang = (i.toDouble() * 2 * Math.PI / n - Math.PI / 2).toFloat()
                val px = cx + rr * kotlin.math.cos(ang)
                val py = cy + rr * kotlin.math.sin(ang)
                if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
            }
            path.close()
            drawPath(path, color = gridColor, style = androidx.compose.ui.graphics.drawscope.Stroke(width = 0.8f))
        }
        // 数据多边形
        val dataPath = Path()
        for (i in 0 until n) {
            // Values above 1 are capped at the outer ring; for example, 0 becomes 0.05 and 1.4
            // becomes 1.0.
            val v = values[i].coerceIn(0.05f, 1.0f)  // 至少小一点让"零分"也有形状
            val rr = r * v
            val ang = (i.toDouble() * 2 * Math.PI / n - Math.PI / 2).toFloat()
            val px = cx + rr * kotlin.math.cos(ang)
            val py = cy + rr * kotlin.math.sin(ang)
            if (i == 0) dataPath.moveTo(px, py) else dataPath.lineTo(px, py)
        }
        dataPath.close()
        // The same path is filled at 25% alpha first, then outlined, so the solid edge stays
        // visible over the fill.
        drawPath(dataPath, color = primary.copy(alpha = 0.25f))
        drawPath(dataPath, color = primary, style = androidx.compose.ui.graphics.drawscope.Stroke(width = 2.0f))
    }
}
