/*
 * Adds a loading shimmer to a modifier chain; clipping to the shape first keeps the node's
 * full-size rectangle inside that shape, which defaults to 4 dp rounded corners.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

public fun Modifier.loadingShimmer(
    color: Color,
    shape: Shape = RoundedCornerShape(4.dp),
    isLoading: () -> Boolean,
) : Modifier {
    return this
        .clip(shape)
        .then(LoadingShimmerModifierElement(
            gradientColor = color,
            predicate = isLoading,
        ))
}
