/*
 * Each object has a static create that wraps a lambda in a Dagger Factory. Every get on that
 * factory runs the lambda again, reads the given Providers at that moment, and builds a new
 * feature for the RideState knot or a new presenter delegate. Nothing is cached between gets. The
 * sharing, vehicle and tipping delegates all read the StateFlow<RideState> session they are
 * handed. The onboarding delegate is built around the knot itself.
 */
package ride

import android.content.SharedPreferences
import app.api.CombinedApi
import app.di2.ClockSource
import app.payment2.PaymentSetupUseCase
import app.ride.ActiveTicketFeature
import app.ride.EditPassengersFeature
import app.ride.FollowFeature
import app.ride.OnboardingVisibilityGate
import app.ride.RideCancellationFeature
import app.ride.RideLoadFeature
import app.ride.RideRatingFeature
import app.ride.RideRequestsFeature
import app.ride.RideSignalsFeature
import app.ride.RideTicketsFeature
import app.ride.ShuttleClickFeature
import app.ride.StationClickFeature
import app.ride.TicketingFeature
import app.ride.cancellation.CancellationStatementsRepository
import app.ride.cancellation.CancellationVoucherRequester
import autonomous.onboarding.OnboardingSeenChecker
import bootstrap.BootstrapRepository
import dagger.internal.Factory
import dagger.internal.Provider
import flow.Feature
import formatting.FormatterCombiner
import knot.Knot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import products.GetAllProductsAction
import ridedata.RideObserver
import ridefeatures.RideSharing
import ridefeatures.RideTipping
import ridefeatures.RideVehicle
import ridefeatures.ShareRideDelegate
import ridefeatures.ShowAutonomousOnboardingDelegate
import ridefeatures.ShowTippingDelegate
import ridefeatures.VehicleDelegate
import ridestate.RideState
import signal.ErrorHandler
import ticketing.TicketingObserver

// The ride screen's graph (app.di.core.AppComponentFactory): the features of its knot and the delegates of its presenter.

object DismissEvent {
    @JvmStatic
    fun create(signals: Provider<ErrorHandler>) = Factory<Feature<RideState>> { RideSignalsFeature(signals.get()) }
}

/**
 * A feature with no dependencies takes no providers; each get still builds a new FollowFeature.
 */
object CreditsOption {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { FollowFeature() }
}

object CacheFactory {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { EditPassengersFeature() }
}

object RideClock {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { ShuttleClickFeature() }
}

/**
 * Like the other parameterless factories here, each get builds a new ActiveTicketFeature with
 * nothing shared between them.
 */
object IdGenerator {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { ActiveTicketFeature() }
}

object LocaleSource {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { StationClickFeature() }
}

object ErrorEvent {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { RideRequestsFeature() }
}

object RetryPolicy {
    @JvmStatic
    fun create() = Factory<Feature<RideState>> { RideTicketsFeature() }
}

/**
 * Five providers are resolved on each get; rideId supplies the id of the ride that this
 * RideLoadFeature is built for.
 */
object ProductAvailabilityContract {
    @JvmStatic
    fun create(
        bootstrapRepository: Provider<BootstrapRepository>,
        getAllProductsAction: Provider<GetAllProductsAction>,
        rideId: Provider<String>,
        rideObserver: Provider<RideObserver>,
        clock: Provider<ClockSource>,
    ) = Factory<Feature<RideState>> {
        RideLoadFeature(bootstrapRepository.get(), getAllProductsAction.get(), rideId.get(), rideObserver.get(), clock.get())
    }
}

/**
 * RideRatingFeature takes the same kind of ErrorHandler provider as the RideSignalsFeature
 * factory, read again on each get.
 */
object StoreRepository {
    @JvmStatic
    fun create(signals: Provider<ErrorHandler>) = Factory<Feature<RideState>> { RideRatingFeature(signals.get()) }
}

object StorageRepositoryFactory {
    @JvmStatic
    fun create(api: Provider<CombinedApi>) = Factory<Feature<RideState>> {
        // The provider is read once and the result is reused, so the feature, the statements
        // repository, its products action and its voucher requester all share one CombinedApi,
        // even if the provider returns a new one on each call.
        val combinedApi = api.get()
        RideCancellationFeature(
            combinedApi,
            CancellationStatementsRepository(combinedApi, GetAllProductsAction(combinedApi), CancellationVoucherRequester(combinedApi)),
        )
    }
}

/**
 * TicketingFeature gets the TicketingObserver that is current when get runs.
 */
object RideSeriesViewModel {
    @JvmStatic
    fun create(ticketingObserver: Provider<TicketingObserver>) = Factory<Feature<RideState>> { TicketingFeature(ticketingObserver.get()) }
}

/**
 * RideSharing is given the date formatter taken from the combiner, the error handler through which
 * it sends share requests, and the session it reads the loaded ride from.
 */
object RideRepositoryFactory {
    @JvmStatic
    fun create(
        getAllProductsAction: Provider<GetAllProductsAction>,
        formatters: Provider<FormatterCombiner>,
        signals: Provider<ErrorHandler>,
        session: Provider<StateFlow<RideState>>,
        appScope: Provider<CoroutineScope>,
    ) = Factory<ShareRideDelegate> { RideSharing(formatters.get().dateFormatter(), signals.get(), session.get()) }
}

/**
 * RideVehicle gets the ride id it sends with call-driver requests, plus the session it reads the
 * vehicle from.
 */
object RideStoreFactory {
    @JvmStatic
    fun create(
        rideId: Provider<String>,
        preferences: Provider<SharedPreferences>,
        session: Provider<StateFlow<RideState>>,
        appScope: Provider<CoroutineScope>,
    ) = Factory<VehicleDelegate> { RideVehicle(rideId.get(), session.get()) }
}

/**
 * RideTipping uses the payment setup to check whether any payment method exists, and the session
 * to tell whether the ride can be tipped.
 */
object PaymentRepositoryFactory {
    @JvmStatic
    fun create(paymentSetup: Provider<PaymentSetupUseCase>, session: Provider<StateFlow<RideState>>) =
        Factory<ShowTippingDelegate> { RideTipping(paymentSetup.get(), session.get()) }
}

object RideSeriesFactory {
    @JvmStatic
    fun create(onboardingSeen: Provider<OnboardingSeenChecker>, knot: Provider<Knot<RideState>>) = Factory<ShowAutonomousOnboardingDelegate> {
        // One gate is built per get, and the anonymous delegate below keeps it, so every call on
        // that delegate reads the same gate's onboardingSignal.
        val gate = OnboardingVisibilityGate(onboardingSeen.get(), knot.get())
        object : ShowAutonomousOnboardingDelegate {
            override fun showAutonomousOnboarding() = gate.onboardingSignal
        }
    }
}
