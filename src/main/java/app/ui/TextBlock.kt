package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.components.TimedBanner
import app.theme.AppTheme
import kotlin.time.Duration

// Shows the text centred inside a banner that stays visible for the given durations.
@Composable
fun drawText(
    text: String,
    letterSpacing: Long,
    scaleFactor: Duration,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
    icon: Duration = Duration.ZERO,
    contentAlignment2: Duration = scaleFactor
) {
    // letterSpacing is handed to the banner as its color, icon as its start delay and scaleFactor
    // as its duration. The exit duration equals scaleFactor unless contentAlignment2 is given.
    TimedBanner(
        modifier = modifier,
        color = letterSpacing,
        delay = icon,
        duration = scaleFactor,
        exitDuration = contentAlignment2,
        onDismiss = onClick
    ) {
        Box(
            modifier = Modifier.padding(start = 26.dp, end = 26.dp).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(text)
        }
    }
}

/**
 * A button of [text] over a bar in [color] that shows how much of a validity is left: full at [startDuration], empty at
 * [endDuration], drawn at [currentDuration]. A tap calls [onClick].
 */
@Composable
fun TextBlock(
    text: String,
    color: Color,
    currentDuration: Duration,
    onClick: () -> Unit,
    startDuration: Duration,
    endDuration: Duration,
) {
    val total = (endDuration - startDuration).inWholeMilliseconds
    val left = if (total > 0) ((endDuration - currentDuration).inWholeMilliseconds.toFloat() / total).coerceIn(0f, 1f) else 1f
    Box(
        modifier = Modifier.fillMaxWidth().height(48.dp).background(AppTheme.colors.primary).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.align(Alignment.CenterStart).fillMaxHeight().fillMaxWidth(left).background(color))
        Text(text, color = AppTheme.colors.onPrimary)
    }
}
