package com.dormeria.feature.messagecenter.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

/** While [enabled], a tap on the element runs [onClick] and never reaches the element's own click handlers. */
fun Modifier.interceptClicks(enabled: Boolean, onClick: () -> Unit): Modifier =
    if (enabled) pointerInput(onClick) {
        awaitEachGesture {
            awaitFirstDown(pass = PointerEventPass.Initial).consume()
            val up = waitForUpOrCancellation(pass = PointerEventPass.Initial) ?: return@awaitEachGesture
            up.consume()
            onClick()
        }
    } else this
