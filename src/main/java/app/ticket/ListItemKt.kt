/*
 * Draws a clickable ticket card. A Box holds a Surface cut by TicketShape. Inside it sits a title
 * row with a leading ticket icon and an optional trailing icon, then an indented column with the
 * subtitle, description, extra text, optional primary and secondary buttons and right-aligned
 * supporting text. When enabled is false the card is dimmed to 0.4 alpha, loses its clicks and
 * gets a grey slanted band drawn behind its content through showTicketShapePreview. When
 * isReadOnly is true the card stays fully visible but its clicks are turned off. A title longer
 * than 30 characters moves the row to top alignment and lets the title wrap.
 */
package app.ticket

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.R as IconR
import interaction.InteractionHandler
import app.strings.R as StringR
import text.TextResolver
import text.UiText
import app.theme.AppTheme
import app.ui.FilledTextButton

/**
 * Only onClick is required. notched goes straight to TicketShape and picks whether the right edge
 * gets its two notches. onPrimaryClick and onSecondaryClick are reached only through the buttons
 * drawn when showActions is true.
 */
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun ListItem(
    nameText: String,
    descriptionText: String,
    extraText: String?,
    supportingText: UiText?,
    modifier: Modifier = Modifier,
    notched: Boolean = true,
    enabled: Boolean = true,
    isReadOnly: Boolean = false,
    showRipple: Boolean = true,
    showActions: Boolean = false,
    subtitle: String? = null,
    iconRes: Int? = null,
    onSecondaryClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    onClick: () -> Unit
) {
    // height(IntrinsicSize.Min) makes the box as tall as its content's minimum intrinsic height,
    // so the Surface and its outline fit the text instead of filling the parent.
    Box(
        modifier = modifier.height(
            IntrinsicSize.Min
        ),
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false
    ) {
        // remember is keyed on showRipple and enabled, so the source is picked again when
        // either changes.
        val interactionSource = remember(showRipple, enabled) {
            // A new MutableInteractionSource is made only when the ripple is wanted and the card
            // is enabled; in every other case an InteractionHandler is passed to the Surface
            // instead.
            when (showRipple && enabled) {
                true -> MutableInteractionSource()
                else -> InteractionHandler()
            }
        }

        // Clicks reach onClick only when enabled is true and isReadOnly is false. The 0.4 alpha of
        // a disabled card covers the whole Surface, its content included.
        Surface(
            onClick = onClick,
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .alpha(if (enabled) 1f else 0.4f),
            enabled = enabled && !isReadOnly,
            shape = TicketShape(notched),
            color = AppTheme.colors.surface,
            interactionSource = interactionSource
        ) {
            val title: String = nameText
            // For example, a 31-character name makes isLong true: icons align to the top with 8 dp
            // padding and the title may wrap to two lines. A 30-character name stays on one
            // ellipsized line, centred vertically.
            val isLong = title.length > 30
            // The band is emitted before the Column, so it is drawn under the text of a disabled
            // card.
            if (!enabled) showTicketShapePreview()
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    verticalAlignment = if (isLong) Alignment.Top else Alignment.CenterVertically
                ) {
                    // A 16 dp gutter, the 20 dp icon and a 16 dp gap put the title 52 dp from the
                    // start edge.
                    Spacer(modifier = Modifier.width(16.dp))
                    Icon(
                        painter = painterResource(IconR.drawable.ic_ticket),
                        contentDescription = null,
                        modifier = (if (isLong) {
                            Modifier
                                .padding(top = 8.dp)
                                .size(20.dp)
                        } else Modifier.size(20.dp))
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // weight(1f) gives the title all width left after the icons and spacers, which
                    // keeps the optional trailing icon pinned to the end of the row.
                    Text(
                        text = nameText,
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = isLong,
                        maxLines = 2,
                        style = MaterialTheme.typography.h6
                    )
                    // The optional trailing icon is tinted primary. It uses the same top-padding
                    // rule as the leading icon, so both sit level with the title.
                    iconRes?.let {
                        Icon(
                            painter = painterResource(it),
                            contentDescription = null,
                            modifier = (if (isLong) {
                                Modifier
                                    .padding(top = 8.dp)
                                    .size(20.dp)
                            } else Modifier.size(20.dp)),
                            tint = AppTheme.colors.primary
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                }
                // The body is indented 56 dp from the start and 24 dp from the end, separately
                // from the title row's spacers.
                Column(
                    modifier = Modifier.padding(start = 56.dp, end = 24.dp)
                ) {
                    Spacer(modifier = Modifier.height(8.dp))
                    subtitle?.let {
                        Text(
                            text = subtitle,
                            color = AppTheme.colors.onSurface,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))

                    // A blank description is skipped entirely. The 4 dp gap before the extra text
                    // appears only when both texts are shown.
                    if (descriptionText.isNotBlank()) {
                        Text(
                            text = descriptionText,
                            color = AppTheme.colors.secondary,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    if (!extraText.isNullOrBlank()) {
                        if (descriptionText.isNotBlank()) {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                        Text(
                            text = extraText,
                            color = AppTheme.colors.secondary,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    // The 8 dp gap above the action row is added only when that row will hold
                    // buttons or supporting text. An empty row therefore adds no space beyond the
                    // bottom spacer.
                    if (showActions || supportingText != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Row {
                        if (showActions) {
                            FilledTextButton(
                                text = stringResource(StringR.string.primary_action),
                                containerColor = AppTheme.colors.accent,
                                contentColor = AppTheme.colors.onAccent,
                                onClick = onPrimaryClick
                            )
                            Spacer(Modifier.width(8.dp))
                            FilledTextButton(
                                text = stringResource(StringR.string.secondary_action),
                                onClick = onSecondaryClick
                            )
                        }
                        // TextResolver.resolve gives the string to show for the UiText.
                        // fillMaxWidth with TextAlign.End pushes the text to the end of the row,
                        // after any buttons.
                        supportingText?.let {
                            Text(
                                text = TextResolver.resolve(supportingText),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.CenterVertically),
                                color = AppTheme.colors.onSurface,
                                fontSize = 20.sp,
                                textAlign = TextAlign.End,
                                style = MaterialTheme.typography.subtitle1
                            )
                        }
                    }
                    // The bottom padding is 16 dp without buttons and 8 dp with them.
                    Spacer(modifier = Modifier.height(if (showActions.not()) 16.dp else 8.dp ))
                }
            }
            // While isReadOnly is true, an empty full-size Box fades in over the content inside
            // the Surface.
            AnimatedVisibility(visible = isReadOnly) {
                Box(modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * Fills its canvas with one grey parallelogram, traced as four points. The top edge runs from 220
 * dp to 260 dp. The bottom edge runs from 140 dp back to 100 dp, at full canvas height. The result
 * is a 40 dp-wide band slanting left as it goes down.
 */
@Preview(showBackground = true)
@Composable
private fun previewTicketShape() {
    Canvas(
        modifier = Modifier.fillMaxSize()
    ) {
        Path().apply {
            val cornerRadius = 220.dp.toPx()
            val bigRadius = 100.dp.toPx()
            val notchGap = 40.dp.toPx()
            val height = size.height
            moveTo(cornerRadius, 0f)

            lineTo(cornerRadius + notchGap, 0f)
            lineTo(bigRadius + notchGap, height)
            lineTo(bigRadius, height)
            lineTo(cornerRadius, 0f)
            drawPath(
                path = this,
                color = Color(0xFFD7D7DA)
            )
        }
    }
}

/**
 * A public wrapper through which ListItem draws the private band behind a disabled card.
 */
@Composable
fun showTicketShapePreview() {
    previewTicketShape()
}
