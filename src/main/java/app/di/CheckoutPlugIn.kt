package app.di

import app.booking.RideSeriesRepository
import app.booking.RideValidityStateHolder
import app.booking.Storage
import app.di2.DateFormatter
import app.events.Dispatcher
import app.notification.Logger
import app.payment2.SuspendingLauncher
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import knot.Knot
import knot.compositeKnot
import ride.RideEvent
import text.UiText

/**
 * The screen's checkout: [booking] reduces the checkout store ([checkout], of [RideValidityStateHolder],
 * empty until a ride reaches its checkout), which it starts once the screen installs its plug-ins.
 */
class CheckoutPlugIn(
    private val booking: RideBookingFeature,
    private val checkout: Knot<RideValidityStateHolder>,
) : Feature<RideEvent>, ScreenPresenter by booking {
    override fun attach(knot: Knot<RideEvent>) {
        booking.attach(checkout)
        checkout.start()
    }
}

/** Builds the checkout store and its [RideBookingFeature] through the first-commit [CoreServicesProvider]. */
class CheckoutPlugInFactory private constructor(
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
    private val purchaseBookingAction: Provider<SuspendingLauncher>,
    private val createRideSeriesAction: Provider<RideSeriesRepository>,
    private val timeFormatter: Provider<DateFormatter>,
    private val calculateBookingValidity: Provider<Storage>,
    private val navigationEvents: Provider<Dispatcher<Any>>,
    private val rideSeriesNotifier: Provider<Logger>,
) : Factory<CheckoutPlugIn> {
    override fun get(): CheckoutPlugIn {
        val checkout = compositeKnot<RideValidityStateHolder> { state { initial = RideValidityStateHolder.Empty } }
        val booking = CoreServicesProvider.createServices(
            checkout, snackbarEventQueue.get(), purchaseBookingAction.get(), createRideSeriesAction.get(), timeFormatter.get(),
            calculateBookingValidity.get(), navigationEvents.get(), rideSeriesNotifier.get(),
        )
        return CheckoutPlugIn(booking, checkout)
    }

    companion object {
        @JvmStatic
        fun create(
            snackbarEventQueue: Provider<Dispatcher<UiText>>,
            purchaseBookingAction: Provider<SuspendingLauncher>,
            createRideSeriesAction: Provider<RideSeriesRepository>,
            timeFormatter: Provider<DateFormatter>,
            calculateBookingValidity: Provider<Storage>,
            navigationEvents: Provider<Dispatcher<Any>>,
            rideSeriesNotifier: Provider<Logger>,
        ) = CheckoutPlugInFactory(
            snackbarEventQueue, purchaseBookingAction, createRideSeriesAction, timeFormatter, calculateBookingValidity, navigationEvents,
            rideSeriesNotifier,
        )
    }
}
