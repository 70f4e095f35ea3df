package app.di

import androidx.fragment.app.Fragment
import api.ApiOutcomes
import app.booking.PaymentSelection
import app.payment2.BookingResult
import app.payment2.SuspendingLauncher
import payment.model.PaymentMethod
import text.UiText

/** Books the ride through the payment launcher and suspends until the booking is answered. */
suspend operator fun SuspendingLauncher.invoke(
    hostFragment: Fragment,
    rideId: String,
    solutionId: String?,
    rideVersion: Int,
    paymentMethod: PaymentMethod?,
): BookingResult = launch(hostFragment, rideId, solutionId, rideVersion, paymentMethod) as BookingResult

/** The method the ride is paid with: the preferred one of the user's methods, none otherwise. */
fun paymentMethodOf(payment: PaymentSelection): PaymentMethod? =
    (payment as? PaymentSelection.Present)?.preferredPaymentMethod

/** The text the backend gave for the failure, or null when it gave none. */
val ApiOutcomes.userMessage: UiText?
    get() = (this as? ApiOutcomes.Message)?.text
