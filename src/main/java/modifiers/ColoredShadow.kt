package modifiers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.coloredShadow(color: Color, offsetY: Dp, blurRadius: Dp, cornerRadius: Dp): Modifier =
    shadow(elevation = blurRadius, shape = RoundedCornerShape(cornerRadius), ambientColor = color, spotColor = color)
