/*
 * Draws a tinted shadow shifted vertically below a shape with rounded corners.
 */
package modifiers

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The first offset moves the shadow down by offsetY, and the second undoes it, so only the shadow
 * is shifted. With offsetY 4.dp, the shadow sits 4dp lower while the content stays in place. The
 * content is clipped to the corners only when blurRadius is above zero.
 */
fun Modifier.coloredShadow(color: Color, offsetY: Dp, blurRadius: Dp, cornerRadius: Dp): Modifier =
    offset(y = offsetY)
        .shadow(elevation = blurRadius, shape = RoundedCornerShape(cornerRadius), clip = false, ambientColor = color, spotColor = color)
        .offset(y = -offsetY)
        .then(if (blurRadius > 0.dp) Modifier.clip(RoundedCornerShape(cornerRadius)) else Modifier)
