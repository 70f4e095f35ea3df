/*
 * Draws a full-width app bar on the surface color with a navigation icon button, a title that
 * takes the remaining width, caller-supplied actions at the end, and an optional progress bar
 * along the bottom edge. Everything shown comes in through parameters, and clicks leave only
 * through onClickNavigation and whatever the actions lambda renders. Status bar insets are applied
 * as padding so the content sits below the status bar.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar as MaterialTopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import icons.R as IconsR
import strings.R as StringsR

/**
 * The navigation button is always drawn, and by default it uses the back arrow and its
 * description. onClickNavigation comes last so callers can pass it as a trailing lambda.
 */
@Composable
fun TopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    @DrawableRes navigationIconRes: Int = IconsR.drawable.ic_arrow_back,
    @StringRes navigationIconDescriptionRes: Int = StringsR.string.cd_back,
    isLoading: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
    onClickNavigation: () -> Unit,
) {
    // No elevation overlay, so the bar keeps its own background color.
    CompositionLocalProvider(LocalElevationOverlay provides null) {
        // Passing the status bar insets as contentPadding adds that inset as padding, so the row's
        // content starts below the status bar.
        MaterialTopAppBar(
            modifier = modifier.fillMaxWidth(),
            backgroundColor = AppTheme.colors.surface,
            contentColor = AppTheme.colors.onSurface,
            contentPadding = WindowInsets.statusBars.asPaddingValues(),
        ) {
            // The Box lets the progress bar lie over the bottom of the row instead of stacking
            // below it, so toggling isLoading does not change the bar's height.
            Box {
                // The row has three sections in order: a fixed 68dp navigation slot, the weighted
                // title, and the actions sized to their content.
                Row(modifier = Modifier.padding(horizontal = 4.dp)) {
                    // Keeps the title at a 72dp inset, minus the row's horizontal padding.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(72.dp - 4.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            IconButton(
                                onClick = onClickNavigation,
                            ) {
                                Icon(
                                    painter = painterResource(id = navigationIconRes),
                                    contentDescription = stringResource(id = navigationIconDescriptionRes),
                                    tint = AppTheme.colors.onSurface
                                )
                            }
                        }
                    }

                    // Weighted children are measured after the unweighted ones, so the title gets
                    // only the leftover width. For example, a 360dp row minus 8dp of padding, the
                    // 68dp slot and 96dp of actions leaves 188dp.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The explicit onSurface color on the Text overrides any color from the h6
                        // style.
                        ProvideTextStyle(MaterialTheme.typography.h6) {
                            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                                Text(
                                    text = title,
                                    color = AppTheme.colors.onSurface
                                )
                            }
                        }
                    }

                    // fillMaxHeight with CenterVertically keeps action icons centered on the same
                    // line as the title.
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Actions run in RowScope, so callers can use Row modifiers such as weight
                        // or align on their items.
                        actions()
                    }
                }

                if (isLoading) {
                    // With no progress value given, the indicator is indeterminate and animates
                    // for as long as isLoading stays true.
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                    )
                }
            }
        }
    }
}
