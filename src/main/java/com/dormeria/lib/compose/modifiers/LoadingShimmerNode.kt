/*
 * Draws a moving translucent gradient over a composable's content while a loading predicate is
 * true. A coroutine started on attach drives progress from 0 to 1 repeatedly, and each draw reads
 * progress to stretch the gradient across the bounds.
 */
package com.dormeria.lib.compose.modifiers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class LoadingShimmerNode(
    var gradientColor: Color,
    var predicate: () -> Boolean,
) : Modifier.Node(), DrawModifierNode {
    /**
     * This is a getter, so a colour changed by update applies on the next draw; the middle stop,
     * at half the alpha of the ends, forms the pale band.
     */
    private val gradientColors get() = listOf(
        gradientColor.copy(alpha = 0.67f),
        gradientColor.copy(alpha = 0.34f),
        gradientColor.copy(alpha = 0.67f),
    )

    private val progress = Animatable(initialValue = 0f)

    /**
     * Runs in the node's coroutine scope, which is cancelled on detach; each cycle goes 0 to 1
     * linearly over 1000 ms, then restarts while the predicate holds.
     */
    override fun onAttach() {
        coroutineScope.launch {
            // The loop never re-reads loading; collectLatest cancels it when the predicate emits a
            // new value. A false value lets the block finish, with progress left wherever it
            // stopped.
            snapshotFlow { predicate() }.collectLatest { loading ->
                while (loading) progress.apply { snapTo(0f) }.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = 1000, easing = LinearEasing,
                    ),
                )
            }
        }
    }

    override fun ContentDrawScope.draw() {
        drawContent()
        if (predicate()) {
            // For a 200 by 100 box at progress 0.5, the gradient runs from the origin to (100,
            // 75); the 1.5 factor moves the end past the bottom edge once progress exceeds about
            // 0.67.
            val brush = ShaderBrush(
                LinearGradientShader(
                    from = Offset(x = 0f, y = 0f),
                    to = Offset(
                        x = size.width * progress.value,
                        y = size.height * 1.5f * progress.value,
                    ),
                    colors = gradientColors,
                ),
            )
            drawRect(brush)
        }
    }
}
