/*
 * Draws a circular score gauge: first a faint full ring, then a cyan arc whose sweep is the score
 * fraction, both starting at twelve o'clock.
 */
package com.selrarel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

internal class MacroScoreHeroArc(
    private val pct: Float,
) : Function1<DrawScope, Unit> {
    /**
     * pct is clamped to 0..1, so 0.75 sweeps 270° and any value above 1 draws a full ring.
     */
    override fun invoke(canvas: DrawScope) {
        // The stroke is 10% of the shorter side, so a 200×160 px canvas gets a 16 px stroke.
        val strokeW = canvas.size.minDimension * 0.10f
        // A stroke is centred on the arc bounds, so the bounds are inset by half the stroke and
        // shrunk by a full stroke to keep the ring inside the canvas.
        val inset = strokeW / 2f
        // 背景
        canvas.drawArc(
            color = Color.White.copy(alpha = 0.18f),
            startAngle = -90f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(canvas.size.width - strokeW, canvas.size.height - strokeW),
            style = Stroke(width = strokeW, cap = StrokeCap.Round),
        )
        // 分数进度
        canvas.drawArc(
            color = Color(0xFF22D3EE),
            startAngle = -90f,
            sweepAngle = pct.coerceIn(0f, 1f) * 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = Size(canvas.size.width - strokeW, canvas.size.height - strokeW),
            style = Stroke(width = strokeW, cap = StrokeCap.Round),
        )
    }
}
