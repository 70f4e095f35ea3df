/*
 * Two composable overloads that forward to the TitledMessageContent taking mainText, subText and
 * iconRes.
 */
package app.lounge

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun TitledMessageContent(title: String, subtitle: String?, icon: Int, modifier: Modifier = Modifier) =
    TitledMessageContent(mainText = title, subText = subtitle, iconRes = icon, modifier = modifier)

/**
 * The message becomes the main text and the title the smaller sub text; trailingIcon is passed on
 * as endIcon.
 */
@Composable
fun TitledMessage(
    message: String,
    title: String?,
    iconId: Int,
    modifier: Modifier = Modifier,
    trailingIcon: @Composable (() -> Unit)? = null,
) = TitledMessageContent(mainText = message, subText = title, iconRes = iconId, modifier = modifier, endIcon = trailingIcon)
