package checkout

import app.booking.RideSeriesRepository
import app.booking.RideValidityStateHolder
import app.booking.Storage
import app.di.RideBookingFeature
import app.di2.DateFormatter
import app.events.Dispatcher
import app.notification.Logger
import app.payment2.SuspendingLauncher
import dagger.internal.Factory
import dagger.internal.Provider
import de.halfbit.knot3.CompositeKnot
import knot.Knot
import ride.RideEvent
import text.UiText

/** The checkout of the ride-creation screen: booking the offered ride, its series and its countdown. */
class PaymentSelectionEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
    private val purchaseBookingAction: Provider<SuspendingLauncher>,
    private val createRideSeriesAction: Provider<RideSeriesRepository>,
    private val timeFormatter: Provider<DateFormatter>,
    private val calculateBookingValidity: Provider<Storage>,
    private val navigationEvents: Provider<Dispatcher<Any>>,
    private val rideSeriesNotifier: Provider<Logger>,
) : Factory<RideBookingFeature> {
    @Suppress("UNCHECKED_CAST")
    override fun get() = RideBookingFeature(
        knot.get() as CompositeKnot<RideValidityStateHolder>,
        snackbarEventQueue.get(),
        purchaseBookingAction.get(),
        createRideSeriesAction.get(),
        timeFormatter.get(),
        calculateBookingValidity.get(),
        navigationEvents.get(),
        rideSeriesNotifier.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            snackbarEventQueue: Provider<Dispatcher<UiText>>,
            purchaseBookingAction: Provider<SuspendingLauncher>,
            createRideSeriesAction: Provider<RideSeriesRepository>,
            timeFormatter: Provider<DateFormatter>,
            calculateBookingValidity: Provider<Storage>,
            navigationEvents: Provider<Dispatcher<Any>>,
            rideSeriesNotifier: Provider<Logger>,
        ) = PaymentSelectionEffectFactory(
            knot, snackbarEventQueue, purchaseBookingAction, createRideSeriesAction, timeFormatter, calculateBookingValidity,
            navigationEvents, rideSeriesNotifier,
        )
    }
}
