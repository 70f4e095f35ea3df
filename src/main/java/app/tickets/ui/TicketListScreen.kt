/*
 * Renders a pull-to-refresh list of tickets, split into an active section and a past section, and
 * passes item actions back to the caller through callbacks. TicketListScreen holds the screen
 * state: the refresh gesture state and a cancel-confirmation dialog together with the ticket id it
 * is waiting to cancel. It gives buildTicketList a wrapped cancel callback. buildTicketList lays
 * out the headers and calls addTicketSection for each non-empty section, and addTicketSection adds
 * one lazy item per ticket. The caller's onCancelClick is reached only when the dialog is
 * confirmed.
 */
package app.tickets.ui

import app.collections.OptionList
import strings.StringRes
import app.ticket.ListItem
import app.tickets.Ticket
import app.tickets.res.Drawables
import resources.Strings
import app.ui.StyledTextButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TicketListScreen(
    activeTickets: OptionList<Ticket>,
    pastTickets: OptionList<Ticket>,
    isRefreshing: Boolean,
    onVoucherClick: (Ticket) -> Unit,
    onRenewClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    onRefresh: () -> Unit
) {
    // The indicator's spinning state comes only from the caller's isRefreshing, so after onRefresh
    // runs the caller must set it back to false for the indicator to stop.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { onRefresh() })
    // Dialog visibility and the pending ticket id are remembered across recompositions. A cancel
    // tap sets both together, and confirming clears both together.
    var showDialog by remember { mutableStateOf(false) }
    var selectedVoucherIdForCancellation by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier.pullRefresh(pullRefreshState)
    ) {

        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            // Cancel taps from list items do not go straight to the caller. They store the ticket
            // id and open the confirmation dialog below.
            buildTicketList(
                activeTickets,
                onRenewClick,
                onCancelClick = { id ->
                    selectedVoucherIdForCancellation = id
                    showDialog = true
                },
                pastTickets,
                onVoucherClick
            )
        }

        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        if (showDialog) {
            // Confirm passes the stored id to the caller's onCancelClick and then clears both
            // states; if the id is null, the call is skipped. Dismissing, including tapping
            // outside the dialog, only hides it, and the stored id stays until the next cancel tap
            // replaces it.
            AlertDialog(
                onDismissRequest = { showDialog = false },
                confirmButton = {
                    StyledTextButton(
                        text = stringResource(id = StringRes.confirm),
                        onClick = {
                            selectedVoucherIdForCancellation?.let(onCancelClick)
                            showDialog = false
                            selectedVoucherIdForCancellation = null
                        }
                    )
                },
                dismissButton = {
                    StyledTextButton(
                        text = stringResource(id = StringRes.dismiss),
                        onClick = { showDialog = false }
                    )
                },
                title = {
                    Text(text = stringResource(id = Strings.cancelTicketTitle))
                },
                text = {
                    Text(text = stringResource(id = Strings.cancelTicketMessage))
                }
            )
        }
    }
}

/**
 * Adds one lazy item per ticket, and each spacer belongs to the same item as its ListItem. A
 * missing title, subtitle or footer is shown as an empty string. Renew and cancel are bound to
 * this ticket's id, and voucher is bound to the ticket itself.
 */
private fun LazyListScope.addTicketSection(
    tickets: OptionList<Ticket>,
    isActive: Boolean,
    onRenewClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    onVoucherClick: (Ticket) -> Unit
) {
    itemsIndexed(tickets) { index, ticket ->
        ListItem(
            title = ticket.title ?: "",
            subtitle = ticket.subtitle ?: "",
            footer = ticket.footer ?: "",
            status = ticket.status,
            isActive = isActive,
            isCancellable = ticket.isCancellable,
            isRenewable = ticket.isRenewable,
            imageResId = Drawables.ticketIcon,
            onRenewClick = { onRenewClick(ticket.id) },
            onCancelClick = { onCancelClick(ticket.id) },
            onVoucherClick = { onVoucherClick(ticket) }
        )
        // Spacing goes only between tickets. With three tickets, indexes 0 and 1 get a 16 dp gap
        // after them and index 2 does not.
        if (index != tickets.lastIndex) {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Item order is fixed: the active header, then the active tickets or the empty-state text, then
 * the past header and past tickets, which appear only if there are any.
 */
private fun LazyListScope.buildTicketList(
    activeTickets: OptionList<Ticket>,
    onRenewClick: (String) -> Unit,
    onCancelClick: (String) -> Unit,
    pastTickets: OptionList<Ticket>,
    onVoucherClick: (Ticket) -> Unit
) {
    // Build LazyColumn content for active and past tickets
    item {
        Text(text = stringResource(id = Strings.activeTicketsHeader))
    }

    // The active header always appears. When there are no active tickets, a single message item
    // takes the place of the section.
    if (activeTickets.isNotEmpty()) {
        addTicketSection(
            tickets = activeTickets,
            isActive = true,
            onRenewClick = onRenewClick,
            onCancelClick = onCancelClick,
            onVoucherClick = onVoucherClick
        )
    } else {
        item {
            Text(text = stringResource(id = Strings.noActiveTickets))
        }
    }

    // With no past tickets, neither the header nor any items are added, so the list ends after the
    // active section.
    if (pastTickets.isNotEmpty()) {
        item {
            Text(text = stringResource(id = Strings.pastTicketsHeader))
        }
        // Past tickets get no-op callbacks, so renew, cancel and voucher taps on them do nothing
        // here, whatever controls ListItem shows.
        addTicketSection(
            tickets = pastTickets,
            isActive = false,
            onRenewClick = {},
            onCancelClick = {},
            onVoucherClick = {}
        )
    }
}
