package cancellationdata

import com.dormeria.lib.api.models.ApiCancellationVoucherResponse

/** What loading a ride's cancellation statements came to: just loaded, or with a voucher. */
sealed interface Action {
    enum class Kind : Action {
        Loaded,
    }

    /** A cancellation voucher was issued for the ride. */
    data class Voucher(val voucher: ApiCancellationVoucherResponse) : Action
}
