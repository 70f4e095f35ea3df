package app.ui.messages

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DismissDirection
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.messagecenter.MessageCenterEvent as Event
import app.messagecenter.MessageItem
import com.dormeria.feature.messagecenter.ui.interceptClicks

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun renderMessageItem(
    item: MessageItem,
    selectedColor: Color,
    onEvent: (Event) -> Unit,
    onClickMessage: (MessageItem) -> Unit
) {
    val baseModifier = Modifier
        .interceptClicks(item.isSelectionMode) { onEvent(item.selectionClickEvent) }
        .fillMaxSize()
        .background(AppTheme.colors.background)
    val itemPadding = 8.dp
    // The selected tint is drawn over the base background. Padding comes after the click handlers,
    // so the padded area is clickable too.
    Column(
        modifier = (if (item.isSelected) baseModifier.background(selectedColor) else baseModifier)
            .combinedClickable(
                onLongClick = { onEvent(item.longClickEvent) },
                onClick = { onClickMessage(item) }
            )
            .padding(top = itemPadding, bottom = 16.dp)
    ) {
        val horizontalPadding = 32.dp
        Text(
            text = item.title,
            modifier = Modifier.padding(start = horizontalPadding, top = itemPadding, end = horizontalPadding),
            color = AppTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.subtitle1
        )
        Row {
            if (!item.isRead) {
                // Dot row: 32 - 8 - 8 = 16dp start padding, then the 8dp dot and 8dp end padding,
                // for 32dp in all.
                val dotSize = 8.dp
                // The unread dot and its end padding fill the start gutter, so the text stays aligned with the title
                Surface(
                    modifier = Modifier
                        .padding(start = horizontalPadding - dotSize - dotSize, top = 10.dp, end = dotSize)
                        .size(dotSize),
                    shape = CircleShape,
                    color = AppTheme.colors.accent
                ) {}
            } else {
                // Read items fill the same 32dp gutter with a spacer, so the body starts at the
                // same x with or without the dot.
                Spacer(modifier = Modifier.width(horizontalPadding))
            }
            Text(
                text = item.body,
                modifier = Modifier.padding(end = horizontalPadding),
                color = if (item.isRead) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.caption
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun renderMessageCard(
    item: MessageItem,
    showDivider: Boolean,
    onEvent: (Event) -> Unit,
    onClickMessage: (MessageItem) -> Unit
) {
    // The divider and the row share this colour, so a selected card is tinted evenly.
    val selectedColor = AppTheme.colors.highlight.copy(alpha = 0.3f)
    // The divider follows the item's visibility, so no bare line is left once the item is hidden.
    if (showDivider && item.isVisible) {
        Divider(modifier = if (item.isSelected) Modifier.background(selectedColor) else Modifier)
    }
    // Collapsing toward the top lets the rows below move up as the item leaves.
    AnimatedVisibility(
        visible = item.isVisible,
        enter = expandVertically(expandFrom = Alignment.Top),
        exit = shrinkVertically(shrinkTowards = Alignment.Top)
    ) {
        val dismissState = rememberDismissState()
        // Swiping the item away to the start reports the item's dismiss event
        if (dismissState.isDismissed(DismissDirection.EndToStart)) {
            onEvent(item.dismissEvent)
        }
        // Only end-to-start swipes are allowed, matching the check above. A swipe past a third of
        // the width dismisses.
        SwipeToDismiss(
            state = dismissState,
            directions = setOf(DismissDirection.EndToStart),
            dismissThresholds = { FractionalThreshold(0.33f) },
            background = { renderDismissBackground() },
            dismissContent = { renderMessageItem(item, selectedColor, onEvent, onClickMessage) }
        )
    }
}

@Composable
private fun renderDismissBackground() {
    // The icon sits at the end edge, the side uncovered by an end-to-start swipe.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.accent)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = stringResource(R.string.delete),
            modifier = Modifier.size(32.dp),
            tint = AppTheme.colors.onAccent
        )
    }
}
