/*
 * Composable banner whose visibility is driven by one timed coroutine, with the fade-out length
 * matched to the final wait.
 */
package app.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay
import kotlin.time.Duration

/**
 * A banner of the given ARGB colour that appears after delay, stays for duration, fades out over
 * exitDuration and then reports onDismiss.
 */
@Composable
fun TimedBanner(
    modifier: Modifier = Modifier,
    color: Long,
    delay: Duration,
    duration: Duration,
    exitDuration: Duration,
    onDismiss: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    var visible by remember { mutableStateOf(false) }
    // Keyed on Unit, the sequence runs once per entry into the composition and keeps the first
    // delay, durations and onDismiss. Leaving the composition cancels it, so onDismiss is not
    // called.
    LaunchedEffect(Unit) {
        delay(delay)
        visible = true
        delay(duration)
        visible = false
        // Waiting for exitDuration matches the fade-out tween, so onDismiss comes after the banner
        // has faded.
        delay(exitDuration)
        onDismiss()
    }
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut(tween(exitDuration.inWholeMilliseconds.toInt())),
    ) {
        // toInt() keeps the low 32 bits, so 0xFF000000L becomes opaque black.
        Box(modifier = modifier.background(Color(color.toInt())), content = content)
    }
}
