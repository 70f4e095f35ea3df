package ridefeatures

import android.net.Uri
import cancellationdata.StatementItem
import com.dormeria.lib.api.models.ApiCancellationVoucherResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import navigation.Destination
import text.UiText

/** What the ride screen's features ask the screen to do; they reach it through the screen's signaler. */
sealed interface RideSignal

/** Cancelling the ride waits for the passenger: the product's cancellation [statements] and the [voucher] the ride gets; [confirm] cancels it. */
class CancelConfirmation(val statements: List<StatementItem>, val voucher: ApiCancellationVoucherResponse?, val confirm: () -> Unit) : RideSignal

data object CancelSuccess : RideSignal

/** The backend refused the cancellation, or could not be reached. */
data class CancelFailure(val message: UiText) : RideSignal

/** The screen is done (its ride was cancelled). */
data object CloseRequest : RideSignal

data class RatingRequest(val rideId: String) : RideSignal

data class SupportRequest(val rideId: String) : RideSignal

/** The ride's receipt, a document to open, titled [title]. */
data class ReceiptRequest(val document: Uri, val title: UiText) : RideSignal

/** A screen to go to from the ride: its tickets, the payment methods, unpaid rides, the ride's route. */
data class RouteRequest(val destination: Destination) : RideSignal

/** A text to share. */
data class ShareRequest(val text: String) : RideSignal

/** What the passenger asked for on the ride screen; the requests feature turns each into a signal. */
sealed interface RideRequest {
    data object Support : RideRequest
    data object Receipt : RideRequest
    data object Tickets : RideRequest
    data object Route : RideRequest
    data object Payment : RideRequest
    data object PaymentRetry : RideRequest
    data object Retry : RideRequest
}

fun requestSupport(change: Consumer<Any>) = change.accept(RideRequest.Support)

fun requestReceipt(change: Consumer<Any>) = change.accept(RideRequest.Receipt)

fun requestTickets(change: Consumer<Any>) = change.accept(RideRequest.Tickets)

fun requestRoute(change: Consumer<Any>) = change.accept(RideRequest.Route)

fun requestPayment(change: Consumer<Any>) = change.accept(RideRequest.Payment)

fun requestPaymentRetry(change: Consumer<Any>) = change.accept(RideRequest.PaymentRetry)

fun requestRetry(change: Consumer<Any>) = change.accept(RideRequest.Retry)

/** Asks for the ride's cancellation; it is confirmed through the [CancelConfirmation] that follows. */
fun requestCancel(change: Consumer<Any>) = change.accept(CancelRequested)

fun selectStation(change: Consumer<Any>, stationId: String) = change.accept(app.ride.StationClickFeature.StationAction.StationClicked(stationId))

fun selectTicket(change: Consumer<Any>, ticketId: String) = change.accept(app.ride.SelectTicket(ticketId))

data object CancelRequested

fun cancelConfirmationsOf(signals: Observable<Any>): Observable<Any> = signals.ofType(CancelConfirmation::class.java).cast(Any::class.java)

fun cancelSuccessesOf(signals: Observable<Any>): Observable<Any> = signals.ofType(CancelSuccess::class.java).cast(Any::class.java)

fun cancelFailuresOf(signals: Observable<Any>): Observable<Any> = signals.ofType(CancelFailure::class.java).map { it.message }

fun closeRequestOf(signals: Observable<Any>): Single<Any> = signals.ofType(CloseRequest::class.java).firstOrError().cast(Any::class.java)

fun ratingRequestsOf(signals: Observable<Any>): Observable<Any> = signals.ofType(RatingRequest::class.java).cast(Any::class.java)

fun supportRequestsOf(signals: Observable<Any>): Observable<Any> = signals.ofType(SupportRequest::class.java).cast(Any::class.java)

fun receiptRequestsOf(signals: Observable<Any>): Observable<Any> = signals.ofType(ReceiptRequest::class.java).cast(Any::class.java)

fun routeRequestsOf(signals: Observable<Any>): Observable<Any> = signals.ofType(RouteRequest::class.java).map { it.destination }
