/*
 * Dagger-style factories, one per ride-creation plug-in: each holds Providers for the plug-in's
 * bindings and resolves them only inside get(), so bindings are fetched when a plug-in is built,
 * not when the factory is created. Most share the Knot<RideEvent> provider, so the plug-ins they
 * build work on the same knot as far as that binding hands out one instance. A factory comes only
 * from its companion create(), because every constructor is private, and each get() passes the
 * resolved values to the plug-in's constructor in a fixed order that must match it.
 */
package effects

import app.announcement.AnnouncementFeature
import app.announcement.CancelRideDelegate
import app.announcement.PaymentMethodReminderDelegate
import app.announcement.AreaMapPresenter
import app.announcement.DateTimeSelector
import app.announcement.DialogEventSource
import app.announcement.LocationFeature
import app.announcement.LocationPermissionFeature
import app.announcement.MapPresenter
import app.announcement.NavigationController
import app.announcement.NavigationEventsSource
import app.announcement.PaymentMethodReminderController
import app.announcement.PointOfInterestPresenter
import app.announcement.PreBookingTimePresenter
import app.announcement.ProductSelectionButtonVisibilityPlugin
import app.announcement.ProductSelectionPresenter
import app.announcement.ReminderPlugin
import app.announcement.RideCancellationFeature
import app.announcement.RideUpdateFeature
import app.announcement.SolutionStreams
import app.announcement.StateStreamProvider
import app.announcement.TicketReminderPresenter
import app.announcement.UserLocationPresenter
import address.format.AddressFormatter
import app.booking.AreaChecker
import app.booking.CancelRideCreationAction
import app.booking.InquireDateTimeValidityAction
import app.booking.TimePickerConfigurator
import app.booking.PaymentMethodAvailabilityContract
import app.booking.PaymentMethodRequiredOnBooking
import app.booking.PointOfInterestLoader
import app.booking.ProductAreaFilter
import app.booking.SetPaymentMethodReminderAcknowledgedAction
import app.booking.SetTicketReminderAcknowledgedAction
import app.booking.ShouldShowProductSelectionButtonAction
import app.booking.ShouldShowTicketReminderAction
import app.booking.StationSource
import app.booking.UpdateSelectedProductAction
import app.booking.VoucherNotificationProvider
import app.di2.ClockSource
import app.di2.DateFormatter
import app.di3.DialogEvent
import app.events.Dispatcher
import app.location.LocationSource
import app.location.FlowSource
import dagger.internal.Factory
import dagger.internal.Provider
import geocode.ReverseGeocodeAction
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import knot.Knot
import location.permission.RequestLocationPermissionAction
import notification.NotificationSender
import product.GetSelectedProductAction
import product.ProductSelectionEventSender
import product.ShowProductSelectionAction
import ride.RideEvent
import ridedata.RideObserver
import text.UiText

/*
 * The ride-creation screen's plug-ins, one factory each, as the screen's graph builds them: every
 * get() builds the plug-in from the bindings it was created with.
 */

class NotificationEffectFactory private constructor(private val notificationSender: Provider<NotificationSender>) : Factory<AnnouncementFeature> {
    /**
     * Builds an AnnouncementFeature from the notification sender.
     */
    override fun get() = AnnouncementFeature(notificationSender.get())

    companion object {
        // @JvmStatic lets generated Java code call create() as a static method on the class
        // instead of through the Companion instance; the same holds for every create() below.
        @JvmStatic
        fun create(notificationSender: Provider<NotificationSender>) = NotificationEffectFactory(notificationSender)
    }
}

/**
 * Builds a LocationFeature from the reverse geocoding action and a scheduler.
 */
class AddressEffectFactory private constructor(
    private val reverseGeocodeAction: Provider<ReverseGeocodeAction>,
    private val scheduler: Provider<Scheduler>,
) : Factory<LocationFeature> {
    /**
     * Both providers are resolved anew on every call, so each feature receives whatever the
     * bindings hand out at that moment.
     */
    override fun get() = LocationFeature(reverseGeocodeAction.get(), scheduler.get())

    companion object {
        @JvmStatic
        fun create(reverseGeocodeAction: Provider<ReverseGeocodeAction>, scheduler: Provider<Scheduler>) =
            AddressEffectFactory(reverseGeocodeAction, scheduler)
    }
}

/**
 * Builds a MapPresenter from the ride knot alone.
 */
class CloseEffectFactory private constructor(private val knot: Provider<Knot<RideEvent>>) : Factory<MapPresenter> {
    /**
     * Whether successive calls get the same Knot depends on the scope of its binding, not on this
     * factory.
     */
    override fun get() = MapPresenter(knot.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>) = CloseEffectFactory(knot)
    }
}

/**
 * Builds the LocationPermissionFeature from the knot, the location flow source, the permission
 * request action and the snackbar queue of UiText messages.
 */
class LocationEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val locationService: Provider<FlowSource>,
    private val requestLocationPermission: Provider<RequestLocationPermissionAction>,
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
) : Factory<LocationPermissionFeature> {
    /**
     * Argument order must match the feature's constructor: knot, location source, permission
     * action, snackbar queue.
     */
    override fun get() =
        LocationPermissionFeature(knot.get(), locationService.get(), requestLocationPermission.get(), snackbarEventQueue.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            locationService: Provider<FlowSource>,
            requestLocationPermission: Provider<RequestLocationPermissionAction>,
            snackbarEventQueue: Provider<Dispatcher<UiText>>,
        ) = LocationEffectFactory(knot, locationService, requestLocationPermission, snackbarEventQueue)
    }
}

/**
 * Builds a NavigationController over the ride knot.
 */
class BackEffectFactory private constructor(private val knot: Provider<Knot<RideEvent>>) : Factory<NavigationController> {
    override fun get() = NavigationController(knot.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>) = BackEffectFactory(knot)
    }
}

/**
 * Needs no bindings and builds a ProductSelectionButtonVisibilityPlugin with no arguments.
 */
class LoggingEffectFactory private constructor() : Factory<ProductSelectionButtonVisibilityPlugin> {
    /**
     * The factory keeps no state, so every instance from create() behaves the same.
     */
    override fun get() = ProductSelectionButtonVisibilityPlugin()

    companion object {
        @JvmStatic
        fun create() = LoggingEffectFactory()
    }
}

/**
 * Builds the ProductSelectionPresenter from the initial product id, which may be null, the product
 * actions, the area filter and the snackbar queue.
 */
class ProductEffectFactory private constructor(
    private val initialProduct: Provider<String?>,
    private val knot: Provider<Knot<RideEvent>>,
    private val getSelectedProductAction: Provider<GetSelectedProductAction>,
    private val shouldShowProductSelectionButtonAction: Provider<ShouldShowProductSelectionButtonAction>,
    private val updateSelectedProductAction: Provider<UpdateSelectedProductAction>,
    private val productSelectionEventSender: Provider<ProductSelectionEventSender>,
    private val showProductSelectionAction: Provider<ShowProductSelectionAction>,
    private val productAreaFilter: Provider<ProductAreaFilter>,
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
) : Factory<ProductSelectionPresenter> {
    /**
     * The presenter takes showProductSelectionAction before productSelectionEventSender, the
     * reverse of this factory's field order, so reordering either list must keep this mapping.
     */
    override fun get() = ProductSelectionPresenter(
        initialProduct.get(),
        knot.get(),
        getSelectedProductAction.get(),
        shouldShowProductSelectionButtonAction.get(),
        updateSelectedProductAction.get(),
        showProductSelectionAction.get(),
        productSelectionEventSender.get(),
        productAreaFilter.get(),
        snackbarEventQueue.get(),
    )

    companion object {
        // Parameters follow the constructor's order, and generated code passes the providers in
        // exactly this order.
        @JvmStatic
        fun create(
            initialProduct: Provider<String?>,
            knot: Provider<Knot<RideEvent>>,
            getSelectedProductAction: Provider<GetSelectedProductAction>,
            shouldShowProductSelectionButtonAction: Provider<ShouldShowProductSelectionButtonAction>,
            updateSelectedProductAction: Provider<UpdateSelectedProductAction>,
            productSelectionEventSender: Provider<ProductSelectionEventSender>,
            showProductSelectionAction: Provider<ShowProductSelectionAction>,
            productAreaFilter: Provider<ProductAreaFilter>,
            snackbarEventQueue: Provider<Dispatcher<UiText>>,
        ) = ProductEffectFactory(
            initialProduct, knot, getSelectedProductAction, shouldShowProductSelectionButtonAction, updateSelectedProductAction,
            productSelectionEventSender, showProductSelectionAction, productAreaFilter, snackbarEventQueue,
        )
    }
}

/**
 * Builds a PreBookingTimePresenter from the knot and the time-picker configurator.
 */
class TimerEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val configureTimePickerAction: Provider<TimePickerConfigurator>,
) : Factory<PreBookingTimePresenter> {
    override fun get() = PreBookingTimePresenter(knot.get(), configureTimePickerAction.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>, configureTimePickerAction: Provider<TimePickerConfigurator>) =
            TimerEffectFactory(knot, configureTimePickerAction)
    }
}

/**
 * Builds the DateTimeSelector from the knot, a date formatter, a clock, the date-time validity
 * check and the notification sender.
 */
class ScheduleEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val timeFormatter: Provider<DateFormatter>,
    private val clock: Provider<ClockSource>,
    private val inquireDateTimeValidityAction: Provider<InquireDateTimeValidityAction>,
    private val notificationSender: Provider<NotificationSender>,
) : Factory<DateTimeSelector> {
    /**
     * Arguments go in the selector's order: knot, formatter, clock, validity check, notification
     * sender.
     */
    override fun get() =
        DateTimeSelector(knot.get(), timeFormatter.get(), clock.get(), inquireDateTimeValidityAction.get(), notificationSender.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            timeFormatter: Provider<DateFormatter>,
            clock: Provider<ClockSource>,
            inquireDateTimeValidityAction: Provider<InquireDateTimeValidityAction>,
            notificationSender: Provider<NotificationSender>,
        ) = ScheduleEffectFactory(knot, timeFormatter, clock, inquireDateTimeValidityAction, notificationSender)
    }
}

/**
 * Internal, so only code in this module can create it; builds an AreaMapPresenter from the knot
 * and the area checker.
 */
internal class RulesEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val areaChecker: Provider<AreaChecker>,
) : Factory<AreaMapPresenter> {
    override fun get() = AreaMapPresenter(knot.get(), areaChecker.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>, areaChecker: Provider<AreaChecker>) = RulesEffectFactory(knot, areaChecker)
    }
}

/**
 * Builds a UserLocationPresenter from the knot and a location source.
 */
class SavedLocationEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val locationRepo: Provider<LocationSource>,
) : Factory<UserLocationPresenter> {
    override fun get() = UserLocationPresenter(knot.get(), locationRepo.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>, locationRepo: Provider<LocationSource>) = SavedLocationEffectFactory(knot, locationRepo)
    }
}

/**
 * Builds the TicketReminderPresenter from the knot, the reminder check and acknowledgement
 * actions, the dialog event dispatcher and a CompositeDisposable.
 */
class OnboardingEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val shouldShowTicketReminderAction: Provider<ShouldShowTicketReminderAction>,
    private val setTicketReminderAcknowledgedAction: Provider<SetTicketReminderAcknowledgedAction>,
    private val dialogEvents: Provider<Dispatcher<DialogEvent>>,
    private val disposables: Provider<CompositeDisposable>,
) : Factory<TicketReminderPresenter> {
    override fun get() = TicketReminderPresenter(
        knot.get(), shouldShowTicketReminderAction.get(), setTicketReminderAcknowledgedAction.get(), dialogEvents.get(), disposables.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            shouldShowTicketReminderAction: Provider<ShouldShowTicketReminderAction>,
            setTicketReminderAcknowledgedAction: Provider<SetTicketReminderAcknowledgedAction>,
            dialogEvents: Provider<Dispatcher<DialogEvent>>,
            disposables: Provider<CompositeDisposable>,
        ) = OnboardingEffectFactory(knot, shouldShowTicketReminderAction, setTicketReminderAcknowledgedAction, dialogEvents, disposables)
    }
}

/**
 * Builds a PaymentMethodReminderController, exposed only as PaymentMethodReminderDelegate, from
 * the knot, the reminder and requirement checks, the acknowledgement action, the navigation and
 * dialog dispatchers and a CompositeDisposable.
 */
class PaymentMethodEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val shouldShowReminderAction: Provider<PaymentMethodAvailabilityContract>,
    private val paymentRequiredAction: Provider<PaymentMethodRequiredOnBooking>,
    private val setAcknowledgedAction: Provider<SetPaymentMethodReminderAcknowledgedAction>,
    private val navigationEvents: Provider<Dispatcher<Any>>,
    private val dialogEvents: Provider<Dispatcher<DialogEvent>>,
    private val disposables: Provider<CompositeDisposable>,
) : Factory<PaymentMethodReminderDelegate> {
    /**
     * The dialog dispatcher is bound as Dispatcher<DialogEvent> but the controller takes
     * Dispatcher<DialogEvent.Dialog>; generics are erased, so the cast performs no check at
     * runtime and the suppression silences the warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): PaymentMethodReminderDelegate = PaymentMethodReminderController(
        knot.get(),
        shouldShowReminderAction.get(),
        paymentRequiredAction.get(),
        setAcknowledgedAction.get(),
        navigationEvents.get(),
        dialogEvents.get() as Dispatcher<DialogEvent.Dialog>,
        disposables.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            shouldShowReminderAction: Provider<PaymentMethodAvailabilityContract>,
            paymentRequiredAction: Provider<PaymentMethodRequiredOnBooking>,
            setAcknowledgedAction: Provider<SetPaymentMethodReminderAcknowledgedAction>,
            navigationEvents: Provider<Dispatcher<Any>>,
            dialogEvents: Provider<Dispatcher<DialogEvent>>,
            disposables: Provider<CompositeDisposable>,
        ) = PaymentMethodEffectFactory(knot, shouldShowReminderAction, paymentRequiredAction, setAcknowledgedAction, navigationEvents, dialogEvents, disposables)
    }
}

/**
 * Builds a RideCancellationFeature, exposed only as CancelRideDelegate, from the cancel action and
 * the snackbar queue.
 */
class PriceEffectFactory private constructor(
    private val cancelRideCreationAction: Provider<CancelRideCreationAction>,
    private val snackbarEventQueue: Provider<Dispatcher<UiText>>,
) : Factory<CancelRideDelegate> {
    /**
     * The declared return type hides the concrete feature, so callers see only the
     * CancelRideDelegate members.
     */
    override fun get(): CancelRideDelegate = RideCancellationFeature(cancelRideCreationAction.get(), snackbarEventQueue.get())

    companion object {
        @JvmStatic
        fun create(cancelRideCreationAction: Provider<CancelRideCreationAction>, snackbarEventQueue: Provider<Dispatcher<UiText>>) =
            PriceEffectFactory(cancelRideCreationAction, snackbarEventQueue)
    }
}

/**
 * Internal; builds a PointOfInterestPresenter, which takes the knot last, unlike the other
 * knot-based plug-ins here.
 */
internal class ProductPriceEffectFactory private constructor(
    private val areaChecker: Provider<AreaChecker>,
    private val pointOfInterestLoader: Provider<PointOfInterestLoader>,
    private val stationSource: Provider<StationSource>,
    private val knot: Provider<Knot<RideEvent>>,
) : Factory<PointOfInterestPresenter> {
    /**
     * Arguments go in this order: area checker, point-of-interest loader, station source, knot.
     */
    override fun get() = PointOfInterestPresenter(areaChecker.get(), pointOfInterestLoader.get(), stationSource.get(), knot.get())

    companion object {
        @JvmStatic
        fun create(
            areaChecker: Provider<AreaChecker>,
            pointOfInterestLoader: Provider<PointOfInterestLoader>,
            stationSource: Provider<StationSource>,
            knot: Provider<Knot<RideEvent>>,
        ) = ProductPriceEffectFactory(areaChecker, pointOfInterestLoader, stationSource, knot)
    }
}

/**
 * Builds a RideUpdateFeature from the ride observer.
 */
class AnalyticsEffectFactory private constructor(private val rideObserver: Provider<RideObserver>) : Factory<RideUpdateFeature> {
    override fun get() = RideUpdateFeature(rideObserver.get())

    companion object {
        @JvmStatic
        fun create(rideObserver: Provider<RideObserver>) = AnalyticsEffectFactory(rideObserver)
    }
}

/**
 * Builds a ReminderPlugin from the voucher notification provider and the notification sender.
 */
class RegionEffectFactory private constructor(
    private val renewableTicketReminder: Provider<VoucherNotificationProvider>,
    private val notificationSender: Provider<NotificationSender>,
) : Factory<ReminderPlugin> {
    override fun get() = ReminderPlugin(renewableTicketReminder.get(), notificationSender.get())

    companion object {
        @JvmStatic
        fun create(renewableTicketReminder: Provider<VoucherNotificationProvider>, notificationSender: Provider<NotificationSender>) =
            RegionEffectFactory(renewableTicketReminder, notificationSender)
    }
}

/**
 * Builds a NavigationEventsSource over the navigation dispatcher, whose events are typed as Any.
 */
class RouterEffectFactory private constructor(private val navigationEvents: Provider<Dispatcher<Any>>) : Factory<NavigationEventsSource> {
    override fun get() = NavigationEventsSource(navigationEvents.get())

    companion object {
        @JvmStatic
        fun create(navigationEvents: Provider<Dispatcher<Any>>) = RouterEffectFactory(navigationEvents)
    }
}

/**
 * Builds a DialogEventSource over the dialog event dispatcher.
 */
class SessionEffectFactory private constructor(private val dialogEvents: Provider<Dispatcher<DialogEvent>>) : Factory<DialogEventSource> {
    override fun get() = DialogEventSource(dialogEvents.get())

    companion object {
        @JvmStatic
        fun create(dialogEvents: Provider<Dispatcher<DialogEvent>>) = SessionEffectFactory(dialogEvents)
    }
}

/**
 * Builds SnackbarEvents over the snackbar queue of UiText messages.
 */
class TrackingEffectFactory private constructor(private val snackbarEventQueue: Provider<Dispatcher<UiText>>) : Factory<SnackbarEvents> {
    override fun get() = SnackbarEvents(snackbarEventQueue.get())

    companion object {
        @JvmStatic
        fun create(snackbarEventQueue: Provider<Dispatcher<UiText>>) = TrackingEffectFactory(snackbarEventQueue)
    }
}

/**
 * Builds SolutionStreams from the knot, the area checker, the address formatter and a scheduler.
 */
class ShareEffectFactory private constructor(
    private val knot: Provider<Knot<RideEvent>>,
    private val areaChecker: Provider<AreaChecker>,
    private val addressFormatter: Provider<AddressFormatter>,
    private val scheduler: Provider<Scheduler>,
) : Factory<SolutionStreams> {
    /**
     * The scheduler is resolved on each call like the other bindings and passed last.
     */
    override fun get() = SolutionStreams(knot.get(), areaChecker.get(), addressFormatter.get(), scheduler.get())

    companion object {
        @JvmStatic
        fun create(
            knot: Provider<Knot<RideEvent>>,
            areaChecker: Provider<AreaChecker>,
            addressFormatter: Provider<AddressFormatter>,
            scheduler: Provider<Scheduler>,
        ) = ShareEffectFactory(knot, areaChecker, addressFormatter, scheduler)
    }
}

/**
 * Builds a StateStreamProvider over the ride knot.
 */
class PermissionEffectFactory private constructor(private val knot: Provider<Knot<RideEvent>>) : Factory<StateStreamProvider> {
    override fun get() = StateStreamProvider(knot.get())

    companion object {
        @JvmStatic
        fun create(knot: Provider<Knot<RideEvent>>) = PermissionEffectFactory(knot)
    }
}
