package app.booking.ui

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

internal fun Typography.c(): TextStyle = caption
