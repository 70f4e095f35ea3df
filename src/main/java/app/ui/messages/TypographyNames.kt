/*
 * Adds b on Typography, returning its body2 style unchanged.
 */
package app.ui.messages

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

internal fun Typography.b(): TextStyle = body2
