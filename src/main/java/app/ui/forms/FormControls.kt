/*
 * Builds list-row form controls on Material ListItem. input and badge differ only in whether the
 * leading icon comes from a vector image or a drawable resource id. Each wraps that icon in an
 * accent-tinted Icon and delegates to field. field maps the slots onto ListItem and styles the
 * start text and the main text.
 */
package app.ui.forms

import androidx.annotation.DrawableRes
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import app.theme.appColors

@Composable
fun input(
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    start: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    end: @Composable (() -> Unit)? = null,
    text: @Composable () -> Unit,
) = field(
    modifier = modifier,
    decorationBox = if (icon != null) {
        {
            // This slot is built only when an icon is given, and a null slot leaves ListItem with
            // no leading icon. With no content description, the icon is decorative to
            // accessibility services.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = appColors().accent,
            )
        }
    } else null,
    start = start,
    enabled = enabled,
    end = end,
    text = text,
)

@Composable
fun badge(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null,
    start: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    end: @Composable (() -> Unit)? = null,
    text: @Composable () -> Unit,
) = field(
    modifier = modifier,
    decorationBox = if (icon != null) {
        {
            // painterResource resolves the drawable id during composition.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = appColors().accent,
            )
        }
    } else null,
    start = start,
    end = end,
    enabled = enabled,
    text = text,
)

/**
 * enabled only sets singleLineSecondaryText and does not affect interactivity, so false just lets
 * the start text wrap onto more lines.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun field(
    modifier: Modifier = Modifier,
    decorationBox: @Composable (() -> Unit)? = null,
    start: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    end: @Composable (() -> Unit)? = null,
    text: @Composable (() -> Unit),
) = ListItem(
    modifier = modifier,
    icon = decorationBox,
    secondaryText = if (start != null) {
        {
            // Alpha 1 overrides whatever content alpha ListItem supplies to its secondary text, so
            // the accent colour from body2 is drawn at full strength.
            CompositionLocalProvider(LocalContentAlpha provides 1f) {
                ProvideTextStyle(
                    value = MaterialTheme.typography.body2.copy(color = appColors().accent),
                    content = start,
                )
            }
        }
    } else null,
    trailing = end,
    singleLineSecondaryText = enabled,
    text = {
        ProvideTextStyle(
            value = MaterialTheme.typography.subtitle1,
            content = text
        )
    },
)
