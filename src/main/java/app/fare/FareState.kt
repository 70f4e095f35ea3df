package app.fare

import com.dormeria.lib.api.models.ApiFareResponse

/**
 * The fare of an offered solution as the checkout shows it. The offered-solution mapper names the
 * cases by what the backend said: a hidden fare is unavailable, a free one has no price to set up,
 * and a priced one is available.
 */
sealed interface FareState {
    data object Uninitialized : FareState

    data object Unavailable : Unknown

    data class Available(
        val amount: Int,
        val currency: String,
        val fareType: ApiFareResponse.PriceType,
    ) : Unknown

    /** A fare the passenger pays, told or not: the checkout loads the payment methods for it. */
    sealed interface Unknown : FareState

    companion object {
        val Hidden: FareState get() = Unavailable

        val Free: FareState get() = Uninitialized

        @Suppress("FunctionName")
        fun Priced(minorPrice: Int, currencyCode: String, localizedPrice: ApiFareResponse.PriceType): FareState =
            Available(minorPrice, currencyCode, localizedPrice)
    }
}
