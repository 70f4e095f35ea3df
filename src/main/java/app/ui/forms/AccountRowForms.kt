package app.ui.forms

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * badge with the subtitle given as badge; clickEnabled is passed on as enabled.
 */
@Composable
fun badge(
    @DrawableRes icon: Int,
    badge: @Composable (() -> Unit)?,
    text: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    clickEnabled: Boolean = true,
) = badge(modifier = modifier, icon = icon, start = badge, enabled = clickEnabled, text = text)

/**
 * field with a vector icon; clickEnabled is passed on as enabled.
 */
@Composable
fun field(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    clickEnabled: Boolean = true,
    content: @Composable () -> Unit,
) = field(
    modifier = modifier,
    decorationBox = { Icon(imageVector = icon, contentDescription = null) },
    enabled = clickEnabled,
    text = content,
)
