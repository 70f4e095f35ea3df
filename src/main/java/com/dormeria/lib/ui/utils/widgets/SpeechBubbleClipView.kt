/*
 * Draws a shadowed speech bubble and clips its own drawing to that shape. The bubble is a rounded
 * rectangle inset by tailSize, with a triangular tail centred on its bottom edge. The init block
 * sets up the paint and the software layer once, and onDraw rebuilds the path from the current
 * size on every draw.
 */
package com.dormeria.lib.ui.utils.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import theme.NotificationColors
import app.util3.dpToPx

class SpeechBubbleClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cornerRadius = 8f
    /**
     * In pixels; used as the inset on every side and as both the tail's half-width and its height.
     */
    private val tailSize = dpToPx(8f, context.resources)
    private val paint: Paint

    init {
        clipToOutline = true
        // FrameLayout skips onDraw by default; this re-enables it.
        setWillNotDraw(false)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.strokeWidth = dpToPx(1f, context.resources)
        // The vertical shadow offset uses the elevation read at construction, so later elevation
        // changes do not move it.
        paint.setShadowLayer(
            dpToPx(2f, context.resources),
            0f,
            elevation,
            ResourcesCompat.getColor(context.resources, NotificationColors.shadow, null),
        )
        // Shadow layers on shapes only render in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        val path = Path().apply {
            // The radius is larger than half the rectangle's height, so the ends come out as
            // semicircles: height 100 and tailSize 16 with no elevation give a rectangle 68 tall
            // and a radius of 42.
            addRoundRect(
                tailSize,
                tailSize,
                width - tailSize,
                height - tailSize - elevation,
                (height - tailSize) / 2,
                (height - tailSize) / 2,
                Path.Direction.CW,
            )
        }

        Path().apply {
            // The apex sits at the bottom centre, and the base lies on the rectangle's bottom
            // edge, 2 × tailSize wide.
            moveTo(width / 2, height - elevation)
            lineTo(width / 2 + tailSize, height - tailSize - elevation)
            lineTo(width / 2 - tailSize, height - tailSize - elevation)
            close()
        }
            .also { path.addPath(it) }

        canvas.drawPath(path, paint)
        // Clipping after drawing leaves the outline and shadow unclipped, while children drawn
        // afterwards on this canvas stay inside the bubble.
        canvas.clipPath(path)
    }
}
