/*
 * Holds composable lambdas created once: an empty one, and a row-scoped one that calls
 * MessageItemUi.renderEmptyStatePreview.
 */
package app.ui.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val emptyLambda: @Composable () -> Unit = {}
    val swipeToDismissLambda: @Composable RowScope.() -> Unit = { MessageItemUi.renderEmptyStatePreview() }
}
