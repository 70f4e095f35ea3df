/*
 * Renders the content state's items as a lazily composed list of message cards, each with a
 * divider except the first, inside the given padding.
 */
package app.ui.messages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import app.messagecenter.FeedbackState
import app.messagecenter.MessageCenterEvent
import app.messagecenter.MessageItem

@Composable
internal fun messageList(
    onEvent: (MessageCenterEvent) -> Unit,
    state: FeedbackState.ContentViewState,
    onClickMessage: (MessageItem) -> Unit,
    contentPadding: PaddingValues,
) {
    LazyColumn(contentPadding = contentPadding) {
        // Keys are item ids, so each card keeps its state when items move; duplicate ids make
        // LazyColumn throw.
        itemsIndexed(state.items, key = { _, item -> item.id }) { index, item ->
            renderMessageCard(item, showDivider = index > 0, onEvent = onEvent, onClickMessage = onClickMessage)
        }
    }
}

internal object MessageItemUi {
    @Composable
    fun renderEmptyStatePreview() = Placeholder()
}
