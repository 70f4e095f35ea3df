/*
 * Connects a composable's focus and layout to the Autofill service. Each global positioning writes
 * the element's window bounds into the AutofillNode. Focus changes then request autofill for that
 * node when it gains focus, or cancel it when focus is lost.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.dormeria.lib.compose.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode

internal class AutofillModifierNode(
    var autofill: Autofill?,
    var autofillNode: AutofillNode,
) : Modifier.Node(), FocusEventModifierNode, GlobalPositionAwareModifierNode, CompositionLocalConsumerModifierNode {
    override fun onFocusEvent(focusState: FocusState) {
        // Focus events before the first layout pass are ignored, because until then the node has
        // no window position to report.
        if (autofillNode.boundingBox == null) return
        autofill?.let { autofill ->
            if (focusState.isFocused) {
                autofill.requestAutofillForNode(autofillNode)
            } else {
                autofill.cancelAutofillForNode(autofillNode)
            }
        }
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // Each relayout or move overwrites the bounds, so later requests use the latest window
        // position.
        autofillNode.boundingBox = coordinates.boundsInWindow()
    }
}
