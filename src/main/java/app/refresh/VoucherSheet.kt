/*
 * Draws the voucher screen inside a modal bottom sheet and keeps the sheet's visibility in step
 * with the selected voucher. The caller supplies state and two callbacks; user actions become
 * RegistrationChange values sent through onClick, while pull-to-refresh goes through onEvent.
 * Three effects run beside the layout: one shows each error from the flow as a snackbar, one opens
 * or closes the sheet when state changes, and one reports a hide while vouchers are loaded.
 */
package app.refresh

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.tickets.ui.TicketListScreen
import app.tickets.ui.TicketWebScreen
import app.ui.TopAppBar
import common.R as CommonR
import flows.collectEach
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import text.UiText
import vouchers.R
import vouchers.VoucherState

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun showVoucherSheet(
    state: VoucherState,
    snackbarHostState: SnackbarHostState,
    errors: Flow<UiText>,
    onClick: (RegistrationChange) -> Unit,
    onEvent: (RefreshEvent) -> Unit,
) {
    // Starts hidden; skipHalfExpanded makes show() go straight to full expansion.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    ModalBottomSheetLayout(
        sheetContent = {
            if (state is VoucherState.Loaded) {
                // Web content appears only for a Loaded state whose selected voucher has a url;
                // otherwise the sheet is empty.
                state.selectedVoucher?.url?.let { url ->
                    TicketWebScreen(ticketUrl = url)
                }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The loading indicator shows only while state is Idle; the action button sends
            // SubmitRequest and navigation sends FocusChange.
            TopAppBar(
                title = stringResource(R.string.vouchers_title),
                isLoading = state is VoucherState.Idle,
                actions = {
                    IconButton(onClick = { onClick(RegistrationChange.SubmitRequest) }) {
                        ComposableSingletons.snackbarContent()
                    }
                },
                onClickNavigation = { onClick(RegistrationChange.FocusChange) },
            )
            if (state is VoucherState.Loaded) {
                // The list renders only for Loaded state; voucher taps, renew and cancel map to
                // CaptchaChanged, FieldChange and FieldEdit with the voucher or its id.
                TicketListScreen(
                    activeTickets = state.availableVouchers.toImmutableList(),
                    pastTickets = state.unavailableVouchers.toImmutableList(),
                    isRefreshing = state.isFullScreenLoading,
                    onVoucherClick = { voucher ->
                        onClick(RegistrationChange.CaptchaChanged(voucher))
                    },
                    onRenewClick = { voucherId ->
                        onClick(RegistrationChange.FieldChange(voucherId))
                    },
                    onCancelClick = { voucherId ->
                        onClick(RegistrationChange.FieldEdit(voucherId))
                    },
                    onRefresh = {
                        onEvent(RefreshEvent.OnRefreshPulled.INSTANCE)
                    },
                )
            }
        }
    }

    val context = LocalContext.current
    // Keyed on Unit, so collection starts once and keeps running across state changes; each
    // Indefinite snackbar stays until it is dismissed.
    LaunchedEffect(Unit) {
        errors.collectEach { message ->
            snackbarHostState.showSnackbar(
                message = message.asString(context),
                actionLabel = context.getString(CommonR.string.dismiss),
                duration = SnackbarDuration.Indefinite,
            )
        }
    }

    // Restarts on every new state; show() and hide() suspend while animating, and a newer state
    // cancels the running effect.
    LaunchedEffect(state) {
        // Both checks read current visibility, so a Loaded state with a selected voucher and a
        // hidden sheet calls show(), and an open sheet is not shown again.
        when {
            shouldShowSheet(state, sheetState) -> sheetState.show()
            shouldHideSheet(state, sheetState) -> sheetState.hide()
        }
    }

    // Also runs on first composition, when the sheet is hidden, so a Loaded state at that moment
    // reports RefreshCaptcha at once.
    LaunchedEffect(sheetState.isVisible) {
        // Report a dismissal when the sheet is hidden while vouchers are loaded
        if (!sheetState.isVisible && state is VoucherState.Loaded) {
            onClick(RegistrationChange.RefreshCaptcha)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
private fun shouldShowSheet(state: VoucherState, sheetState: ModalBottomSheetState): Boolean {
    // True only when loaded, a voucher is selected and the sheet is not yet visible.
    return state is VoucherState.Loaded && state.selectedVoucher != null && !sheetState.isVisible
}

@OptIn(ExperimentalMaterialApi::class)
private fun shouldHideSheet(state: VoucherState, sheetState: ModalBottomSheetState): Boolean {
    // True only when loaded with no selection while the sheet is still visible; a state other than
    // Loaded never hides it.
    return state is VoucherState.Loaded && state.selectedVoucher == null && sheetState.isVisible
}
