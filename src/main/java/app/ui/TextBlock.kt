package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.components.TimedBanner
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
