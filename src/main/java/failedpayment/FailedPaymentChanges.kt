/*
 * Gathers the failed-payment knot's change types: aliases, load and payment outcome events, and
 * wrapper actions for its performers. It also defines read-only accessors that expose state fields
 * under other names, and CountryInfo, the event a row tap becomes.
 */
package failedpayment

import android.content.Intent
import androidx.fragment.app.Fragment
import app.bookings.RideBooking
import payment.model.PaymentMethod
import text.UiText

/** What the failed-payment knot's actions are: view events ([PaymentEvent]) and the wrappers its performers take. */
typealias FailedPaymentChange = Any

internal typealias Loaded = Success

internal val Success.formattedAmount: UiText get() = paymentAmountText
internal val Success.selectedPaymentMethod: PaymentMethod? get() = preferredPaymentMethod

internal data object LoadFailed : FailedPaymentEvent()

/**
 * Carries a suspending step that needs a fragment to run.
 */
internal data class PaymentRequiresConfirmation(val confirmPayment: suspend (Fragment) -> Unit) : FailedPaymentEvent()

internal data object PaymentFailed : FailedPaymentEvent()

internal data object PaymentCompleted : FailedPaymentEvent()

internal data object FetchFailedPaymentWrapper

internal typealias PayOutstandingWrapper = Pay

/**
 * Packs an activity result's request code and data so the Stripe result can travel as a knot
 * action.
 */
internal data class StripeResultWrapper(val requestCode: Int, val data: Intent?)


internal val FailedPaymentState.Ready.formattedAmount: UiText get() = paymentAmountText
internal val FailedPaymentState.Paying.formattedAmount: UiText get() = paymentAmountText

/** A tap on a list row; [Item] carries the ride's id. */
sealed class CountryInfo {
    data class Item(val id: String) : CountryInfo()

    companion object {
        /**
         * A function named like a type, so callers write CountryInfo.RideClicked(id); it only
         * wraps the id in Item.
         */
        fun RideClicked(rideId: String): CountryInfo = Item(rideId)
    }
}

fun RideBooking.rideId(): String = id
