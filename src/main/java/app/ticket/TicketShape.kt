/*
 * Builds the card outline used by ListItem: a rectangle with rounded corners whose right edge has
 * two semicircular notches cut inward. The notches sit as a pair around the vertical middle, with
 * a gap between them. createOutline turns fixed dp values into pixels using the system display
 * density and hands them to ticketPath. ticketPath traces the outline clockwise from the top edge.
 * When notched is false, the notch diameter and gap become zero, so the right edge is straight.
 */
package app.ticket

import android.content.res.Resources
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TicketShape(private val notched: Boolean = true) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Outline.Generic is needed because the notched path is neither a plain rectangle nor a
        // rounded rectangle.
        return Outline.Generic(
            ticketPath(
                size = size,
                cornerRadius = toPixels(32f),
                notchDiameter = toPixels(if (notched) 20f else 0f),
                notchGap = toPixels(if (notched) 28f else 0f),
            )
        )
    }


    companion object {

        /**
         * Multiplies by the system display density rather than the density argument of
         * createOutline. For example, a density of 2.0 turns 32f into 64 px.
         */
        private fun toPixels(dp: Float): Float {
            return dp * Resources.getSystem().displayMetrics.density
        }

        /**
         * The defaults match the notched values used by createOutline. Each corner arc is drawn in
         * a square cornerRadius wide, so the visible corner radius is half of cornerRadius: 32 dp
         * gives a 16 dp corner.
         */
        fun ticketPath(
            size: Size,
            cornerRadius: Float = toPixels(32f),
            notchDiameter: Float = toPixels(20f),
            notchGap: Float = toPixels(28f),
        ): Path {
            return Path().apply {
                // Between arcs, forceMoveTo false adds a straight line from the current point to
                // each arc's start. That is how the top, right, bottom and left edges are drawn.
                reset()
                // Start at top-left
                moveTo(cornerRadius, 0f)

                // Rounded top-right
                arcTo(
                    rect = Rect(
                        offset = Offset(size.width - cornerRadius, 0f),
                        size = Size(cornerRadius, cornerRadius)
                    ),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Right edge with two notches
                val sideHeight = size.height
                // Centres the two notches and their gap inside the height left between the
                // corners. Example: height 200, cornerRadius 32, notchDiameter 20, notchGap 28
                // gives (200 − 64 − 40 − 28) / 2 + 32 = 66.
                val notchTopStart = (sideHeight - (2 * cornerRadius) - (2 * notchDiameter) - notchGap) / 2f + cornerRadius
                // Continuing the example, the second notch starts at 66 + 20 + 28 = 114 and ends
                // at 134, so the pair spans 66 to 134 around the middle at 100. Each notch rect is
                // centred on the right edge, and its −180° sweep bulges inward.
                val notch2Top = notchTopStart + notchDiameter + notchGap

                // First notch
                arcTo(
                    rect = Rect(
                        offset = Offset(size.width - notchDiameter / 2, notchTopStart),
                        size = Size(notchDiameter, notchDiameter)
                    ),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = -180f,
                    forceMoveTo = false
                )

                // Second notch
                arcTo(
                    rect = Rect(
                        offset = Offset(size.width - notchDiameter / 2, notch2Top),
                        size = Size(notchDiameter, notchDiameter)
                    ),
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = -180f,
                    forceMoveTo = false
                )

                // Bottom-right corner
                arcTo(
                    rect = Rect(
                        offset = Offset(size.width - cornerRadius, size.height - cornerRadius),
                        size = Size(cornerRadius, cornerRadius)
                    ),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Bottom-left corner
                arcTo(
                    rect = Rect(
                        offset = Offset(0f, size.height - cornerRadius),
                        size = Size(cornerRadius, cornerRadius)
                    ),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Top-left corner
                arcTo(
                    rect = Rect(
                        offset = Offset(0f, 0f),
                        size = Size(cornerRadius, cornerRadius)
                    ),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                // Joins the end of the top-left arc, at half of cornerRadius, back to the start
                // point at cornerRadius on the top edge.
                close()
            }
        }
    }
}
