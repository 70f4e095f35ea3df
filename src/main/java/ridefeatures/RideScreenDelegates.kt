package ridefeatures

import app.di2.DateFormatter
import app.payment2.PaymentSetupUseCase
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxSingle
import outcome.Result2
import ridestate.RideState
import signal.ErrorHandler
import ridestate.RideStatus
import text.UiText

/** Sharing the ride: [onShareClicked] asks to share its trip, [shareRequests] gives the text. */
interface ShareRideDelegate {
    fun onShareClicked()
    fun shareRequests(): Observable<Any>
}

/** The ride's vehicle: what it is, and the call-driver sheet that [onVehicleClicked] asks for. */
interface VehicleDelegate {
    fun vehicleStates(): Observable<Any>
    fun onVehicleClicked()
    fun callDriverRequests(): Observable<Any>
}

/** Tipping a finished ride: whether it can be tipped, and the tipping that [onTipClicked] asks for. */
interface ShowTippingDelegate {
    fun tippingVisible(): Observable<Any>
    fun onTipClicked()
    fun tippingRequests(): Observable<Any>
}

/** When to show the autonomous-shuttle onboarding on the ride screen. */
interface ShowAutonomousOnboardingDelegate {
    fun showAutonomousOnboarding(): Completable
}

private val StateFlow<RideState>.loaded get() = value as? RideState.RideLoaded

/** Shares the loaded ride's product, its ends and its pick-up time, through the screen's [signals]. */
class RideSharing(
    private val dateFormatter: DateFormatter,
    private val signals: ErrorHandler,
    private val session: StateFlow<RideState>,
) : ShareRideDelegate {
    override fun onShareClicked() {
        val ride = session.loaded ?: return
        val response = ride.ride.ride
        val zone = ride.ride.product?.zoneId ?: java.time.ZoneId.systemDefault()
        val text = listOfNotNull(
            ride.ride.product?.name,
            listOf(response.origin, response.destination).joinToString(" → ") { it?.address?.name.orEmpty() },
            (response.pickup?.time ?: response.origin?.time)?.let { dateFormatter.formatInstant(it, zone, DateFormatter.DateFormatStyle.DAY_TIME) },
        ).joinToString("\n")
        signals.accept(ShareRequest(text))
    }

    override fun shareRequests(): Observable<Any> = signals.ofType(ShareRequest::class.java).map { it.text }
}

/** The ride's vehicle as [session] has it; its call-driver sheet is asked for ride [rideId]. */
class RideVehicle(private val rideId: String, private val session: StateFlow<RideState>) : VehicleDelegate {
    private val requests = PublishRelay.create<Any>()

    override fun vehicleStates(): Observable<Any> = session.asObservable()
        .map<Any> { (it as? RideState.RideLoaded)?.ride?.shuttleInfo ?: UiText.EMPTY }
        .distinctUntilChanged()

    override fun onVehicleClicked() {
        if (session.loaded?.ride?.ride?.vehicle != null) requests.accept(rideId)
    }

    override fun callDriverRequests(): Observable<Any> = requests
}

/** A completed ride not yet tipped can be tipped by a passenger who has a payment method. */
class RideTipping(private val paymentSetup: PaymentSetupUseCase, private val session: StateFlow<RideState>) : ShowTippingDelegate {
    private val requests = PublishRelay.create<Any>()

    private fun RideState.tippable() = this is RideState.RideLoaded && status == RideStatus.Assigned.Completed && ride.ride.tip == null

    override fun tippingVisible(): Observable<Any> = session.asObservable()
        .map { it.tippable() }
        .distinctUntilChanged()
        .switchMapSingle { tippable ->
            if (!tippable) Single.just(false)
            else rxSingle(Dispatchers.IO) {
                (paymentSetup.loadPaymentSetup(null) as? Result2.Success)?.value?.paymentMethods.orEmpty().isNotEmpty()
            }
        }
        .cast(Any::class.java)

    override fun onTipClicked() {
        session.loaded?.takeIf { it.tippable() }?.let { requests.accept(it.ride.ride.id) }
    }

    override fun tippingRequests(): Observable<Any> = requests
}
