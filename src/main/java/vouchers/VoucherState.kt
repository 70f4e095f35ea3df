package vouchers

import app.tickets.Ticket

/** The user's ticketing vouchers as the vouchers sheet shows them. */
sealed interface VoucherState {
    data object Idle : VoucherState

    data class Loaded(
        val availableVouchers: List<Ticket>,
        val unavailableVouchers: List<Ticket>,
        val isFullScreenLoading: Boolean,
        val selectedVoucher: Ticket? = null,
    ) : VoucherState
}
