/*
 * Shows a dropdown with three ride actions (pin, unpin and remove) and reports the user's choices
 * to the caller as RideEvent values through a single callback.
 */
package app.menu

import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.model.rides.IconKind
import app.model.rides.SectionTitles
import app.events.RideEvent

/** Shows a [DropdownMenu] containing item actions. */
@Composable
internal fun showActionMenu(
    expanded: Boolean,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    onClick: (RideEvent) -> Unit,
) {
    // Dismissing the menu sends RideEvent.Opened, the same event that each item sends first.
    DropdownMenu(
        expanded = expanded,
        offset = offset,
        onDismissRequest = { onClick(RideEvent.Opened) },
    ) {
        // Each item emits RideEvent.Opened before its own event, so the caller gets two calls per
        // tap in that order; for example, pin sends Opened and then Pinned.
        showIconMenuItem(
            icon = painterResource(IconKind.SetPinned),
            text = stringResource(SectionTitles.SetPinned),
            onClick = {
                onClick(RideEvent.Opened)
                onClick(RideEvent.Pinned)
            }
        )

        showIconMenuItem(
            icon = painterResource(IconKind.SetUnpinned),
            text = stringResource(SectionTitles.SetUnpinned),
            onClick = {
                onClick(RideEvent.Opened)
                onClick(RideEvent.Unpinned)
            }
        )

        showIconMenuItem(
            icon = painterResource(IconKind.Removed),
            text = stringResource(SectionTitles.Removed),
            onClick = {
                onClick(RideEvent.Opened)
                onClick(RideEvent.Removed)
            }
        )
    }
}
