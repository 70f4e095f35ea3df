/*
 * Imitates a drop shadow by drawing a solid, optionally blurred rectangle behind a composable. The
 * rectangle is the composable's size, shifted by the given offsets, and is drawn before the
 * content so the content covers it.
 */
package ui.compose.util

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal fun Modifier.shadow(
    color: Color,
    offsetX: Dp,
    offsetY: Dp,
    blurRadius: Dp,
): Modifier =
    this.then(
        drawBehind {
            drawContext.canvas.apply {
                val paint = Paint()
                val frameworkPaint = paint.asFrameworkPaint()
                // A zero radius sets no mask filter, which gives a hard-edged rectangle.
                if (blurRadius != 0.dp) {
                    frameworkPaint.maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                frameworkPaint.color = color.toArgb()
                val leftPx = offsetX.toPx()
                val topPx = offsetY.toPx()
                // For a 100x40 px box with offsets 4 and 6 px, the rectangle spans from (4,6) to
                // (104,46). Negative offsets move it up or left.
                drawRect(
                    left = leftPx,
                    top = topPx,
                    right = size.width + leftPx,
                    bottom = size.height + topPx,
                    paint = paint
                )
            }
        }
    )
