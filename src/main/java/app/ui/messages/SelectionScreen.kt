/*
 * Draws the messages top bar in two modes chosen by isSelectionMode. Normally it shows the
 * messages title and one action button; in selection mode the title becomes the selection count
 * and the actions become mark-read and delete.
 */
package app.ui.messages

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import strings.R

@Composable
internal fun SelectionScreen(
    onBack: () -> Unit,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onMarkRead: () -> Unit,
    isSelectionMode: Boolean,
    selectionCount: Int,
) {
    // The count is shown as a bare number, so 3 selected shows "3"; the back arrow calls onBack in
    // both modes.
    TopAppBar(
        title = { Text(if (isSelectionMode) selectionCount.toString() else stringResource(R.string.navigation_messages)) },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) } },
        actions = {
            if (isSelectionMode) {
                IconButton(onClick = onMarkRead) { Icon(Icons.Default.Done, contentDescription = null) }
                // Of these icons, only delete has a screen-reader description.
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.message_center_delete_selected)) }
            } else {
                // Outside selection mode this Refresh-icon button calls onEdit.
                IconButton(onClick = onEdit) { Icon(Icons.Default.Refresh, contentDescription = null) }
            }
        },
    )
}
