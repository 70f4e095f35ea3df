/*
 * Holds providers for the fourteen dependencies of the ride screen's presenter and builds a
 * presenter from them on demand. The constructor is private, so create is the entry point.
 * Providers are resolved only when get runs, not when the factory is made, so building the factory
 * asks for no dependency.
 */
package app.di.core

import address.format.AddressFormatter
import android.content.res.Resources
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di2.RangeFormatter
import app.payment2.FormatPaymentMethodAction
import app.payment2.MoneyFormatter
import dagger.internal.Factory
import dagger.internal.Provider
import drawer.DrawerRepository
import knot.Knot
import ridefeatures.ShareRideDelegate
import ridefeatures.ShowAutonomousOnboardingDelegate
import ridefeatures.ShowTippingDelegate
import ridefeatures.VehicleDelegate
import ridestate.RideState
import signal.ErrorHandler

/** Builds the ride screen's [RideScreenPresenter], which AppComponent.getComponent serves as [ComponentApi]. */
class RideViewModelFactory private constructor(
    private val knot: Provider<Knot<RideState>>,
    private val signals: Provider<ErrorHandler>,
    private val resources: Provider<Resources>,
    private val dateFormatter: Provider<DateFormatter>,
    private val rangeFormatter: Provider<RangeFormatter>,
    private val addressFormatter: Provider<AddressFormatter>,
    private val moneyFormatter: Provider<MoneyFormatter>,
    private val formatPaymentMethodAction: Provider<FormatPaymentMethodAction>,
    private val clock: Provider<ClockSource>,
    private val drawerRepository: Provider<DrawerRepository>,
    private val shareRideDelegate: Provider<ShareRideDelegate>,
    private val vehicleDelegate: Provider<VehicleDelegate>,
    private val showTippingDelegate: Provider<ShowTippingDelegate>,
    private val showAutonomousOnboardingDelegate: Provider<ShowAutonomousOnboardingDelegate>,
) : Factory<ComponentApi> {
    /**
     * Each call asks every provider again and returns a new presenter, so whether two presenters
     * share a dependency depends on each provider's scope. Arguments go in the presenter's
     * constructor order.
     */
    override fun get(): ComponentApi = RideScreenPresenter(
        knot.get(), signals.get(), resources.get(), dateFormatter.get(), rangeFormatter.get(), addressFormatter.get(),
        moneyFormatter.get(), formatPaymentMethodAction.get(), clock.get(), drawerRepository.get(), shareRideDelegate.get(),
        vehicleDelegate.get(), showTippingDelegate.get(), showAutonomousOnboardingDelegate.get(),
    )

    companion object {
        // JvmStatic exposes create as a static method to Java callers; it only passes the
        // providers through, in the same order.
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideState>>,
            signals: Provider<ErrorHandler>,
            resources: Provider<Resources>,
            dateFormatter: Provider<DateFormatter>,
            rangeFormatter: Provider<RangeFormatter>,
            addressFormatter: Provider<AddressFormatter>,
            moneyFormatter: Provider<MoneyFormatter>,
            formatPaymentMethodAction: Provider<FormatPaymentMethodAction>,
            clock: Provider<ClockSource>,
            drawerRepository: Provider<DrawerRepository>,
            shareRideDelegate: Provider<ShareRideDelegate>,
            vehicleDelegate: Provider<VehicleDelegate>,
            showTippingDelegate: Provider<ShowTippingDelegate>,
            showAutonomousOnboardingDelegate: Provider<ShowAutonomousOnboardingDelegate>,
        ) = RideViewModelFactory(
            knot, signals, resources, dateFormatter, rangeFormatter, addressFormatter, moneyFormatter, formatPaymentMethodAction, clock,
            drawerRepository, shareRideDelegate, vehicleDelegate, showTippingDelegate, showAutonomousOnboardingDelegate,
        )
    }
}
