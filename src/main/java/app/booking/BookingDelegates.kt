package app.booking

import android.net.Uri
import androidx.fragment.app.Fragment
import app.di.NavigateToStationDetailsData
import app.di.PaymentSummaryState
import app.hop.ui.RegistrationChange
import app.payment.dialog.PaymentDialogItem
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import text.UiText

/** The checkout of the offered ride, as its sheet shows it: summary, validity, purchase and its progress. */
interface BookingDelegate {
    /** The ride's summary: its times or its series dates, and the kinds of transport. */
    fun observeState(): Observable<PaymentSummaryState>

    fun observeValidity(): Observable<RideValidity>

    /** Station details to open from the itinerary. */
    fun observeNavigation(): Observable<NavigateToStationDetailsData>

    /** Books the ride; the payment runs with [fragment]. */
    fun select(fragment: Fragment)

    /** Whether the progress (a hint instead of the purchase) shows, [observeProgressText] its text. */
    fun observeProgress(): Observable<Boolean>

    fun observeProgressText(): Observable<UiText>

    /** Whether the booked ride can still be cancelled while it waits for confirmation ([cancelProgress]). */
    fun observeCancelVisible(): Observable<Boolean>

    fun cancelProgress()

    /** Seconds left to book the offered ride, announced to accessibility services. */
    fun observeAnnouncement(): Observable<Int>
}

/** How the ride at checkout is paid: the fare with the chosen method, and the choice of another. */
interface PaymentSelectionDelegate {
    /** The fare and the chosen payment method. */
    fun observeTitle(): Observable<UiText>

    /** Whether the ride can be booked (its solution has a price), empty while unknown. */
    fun observeBadge(): Observable<Optional<Boolean>>

    /** Whether the fare can be tapped to choose another of several payment methods. */
    fun observeLoading(): Observable<Boolean>

    fun onPaymentMethodSelectorClicked()

    /** The payment methods to choose from, each time the choice is asked for. */
    fun observePaymentMethods(): Observable<List<PaymentDialogItem>>
}

/** The itinerary of the ride at checkout. */
interface BookingItineraryDelegate {
    /** The day and times of the ride. */
    fun observeSubtitle(): Observable<UiText>

    /** One card per hop of the chosen solution. */
    fun observeItems(): Observable<List<RegistrationChange>>

    /** Where to look up public transport instead, when the ride can't be booked. */
    fun observePublicTransportUrl(): Observable<Optional<Uri>>
}
