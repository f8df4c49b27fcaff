/*
 * Draws a profit line across the canvas, with maxV at the top edge and maxV minus range at the
 * bottom, plus a faint horizontal line at zero when the values span it.
 */
package com.selrarel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.selrarel.app.data.model.PortfolioHistoryPoint

internal fun DrawScope.HistoryChartDraw(
    minV: Double,
    maxV: Double,
    range: Double,
    points: List<PortfolioHistoryPoint>,
    profits: List<Double>,
    color: Color,
) {
    // Zero baseline, drawn only when the values cross zero
    if (minV < 0 && maxV > 0) {
        // For example, maxV 50, range 100 and height 200 put zero at y 100.
        val zeroY = ((maxV - 0) / range).toFloat() * size.height
        drawLine(
            color = Color.Gray.copy(alpha = 0.3f),
            start = Offset(0f, zeroY),
            end = Offset(size.width, zeroY),
            strokeWidth = 1f,
        )
    }

    // The step comes from points.size, and the coercion keeps one or zero points from dividing by
    // zero.
    val width = size.width / (points.size - 1).coerceAtLeast(1)
    val path = Path()

    profits.forEachIndexed { index, value ->
        val x = index * width
        // A larger value gives a smaller y because canvas y grows downward.
        val y = ((maxV - value) / range).toFloat() * size.height
        if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }

    drawPath(path, color, style = Stroke(3f))
}
