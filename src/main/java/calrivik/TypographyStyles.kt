package calrivik

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

internal val Typography.titleSmall: TextStyle get() = subtitle2
