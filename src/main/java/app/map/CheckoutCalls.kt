package app.map

import androidx.fragment.app.Fragment
import app.payment.dialog.PaymentDialogItem
import io.reactivex.rxjava3.core.Observable
import text.UiText

// The checkout sheet's names for the booking and payment-choice delegates' members.

/** Books the offered ride with the payment flow hosted by [fragment]. */
fun CompositeBookingDelegate.select(fragment: Fragment) = bind(fragment)

/** The hint under the book button while booking is unavailable, pending or in progress. */
@Suppress("UNCHECKED_CAST")
fun CompositeBookingDelegate.observeProgressText(): Observable<UiText> = observeEvents() as Observable<UiText>

/** The payment methods to choose from, once the selector was clicked. */
@Suppress("UNCHECKED_CAST")
fun CompositeBookingDelegate.observePaymentMethods(): Observable<List<PaymentDialogItem>> =
    observeContent() as Observable<List<PaymentDialogItem>>
