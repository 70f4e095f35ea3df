/*
 * Factories and modules build the booking screens' dependencies for a Dagger-style graph. Each
 * factory stores Providers and resolves them only inside get(), so its dependencies are looked up
 * when an instance is requested, not when the factory is made. Most get() calls build a new object
 * around what the providers return at that moment. A few only pass on what their provider or
 * module gives, and the two AreaChecker modules hand out a new checker per call. Constructors are
 * private, so the static create functions are the only way in.
 */
package app.booking

import android.content.Context
import android.location.Geocoder
import app.api.CombinedApi
import app.di2.ClockSource
import app.di2.DateFormatter
import app.notifications.NotificationManager
import address.format.AddressFormatter
import bootstrap.BootstrapRepository
import dagger.internal.Factory
import dagger.internal.Provider
import geocode.ReverseGeocodeAction
import graph.AppGraph
import io.reactivex.rxjava3.core.Scheduler
import preferences.BooleanPreference
import product.GetSelectedProductAction
import product.SaveSelectedProductAction
import products.GetAllProductsAction
import app.user.UserProfileRepository
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import java.time.temporal.ChronoUnit

/** Areas and their points: whether a point lies inside a product's areas. */
class BookingFactoryModule {
    /**
     * Returns a new AreaChecker on each call; the checker holds no fields, so separate instances
     * give the same answers.
     */
    fun provideBookingRules() = AreaChecker()
}

/**
 * Has no members; ProvideBookingDaoFactory returns this instance itself as its binding.
 */
class DatabaseModule

/** The product area check of the service-area layer. */
class BookingApiModule {
    /**
     * Works like provideBookingRules: a new checker per call, bound separately for the
     * service-area layer.
     */
    fun provideShareService() = AreaChecker()
}

/**
 * Calls the module on every get() and caches nothing, so each request yields a fresh AreaChecker.
 */
class ProvideBookingRulesFactory private constructor(private val module: BookingFactoryModule) : Factory<AreaChecker> {
    override fun get() = module.provideBookingRules()

    /**
     * create is the only entry point, since the constructor is private; the same pattern repeats
     * in every factory below.
     */
    companion object {
        // @JvmStatic exposes create as a static method, so Java graph code can call it without
        // going through Companion.
        @JvmStatic
        fun create(module: BookingFactoryModule) = ProvideBookingRulesFactory(module)
    }
}

/** The address of a point on the map, looked up in the screen's language. */
class AddressTextFormatterFactory private constructor(
    private val context: Provider<Context>,
    private val addressFormatter: Provider<AddressFormatter>,
    private val scheduler: Provider<Scheduler>,
) : Factory<ReverseGeocodeAction> {
    /**
     * Uses AppGraph.geocoder when it is non-null, otherwise builds a Geocoder on the injected
     * context, which uses the device's default locale. A new action is made per get().
     */
    override fun get() = ReverseGeocodeAction(AppGraph.geocoder ?: Geocoder(context.get()), scheduler.get())

    companion object {
        @JvmStatic
        fun create(context: Provider<Context>, addressFormatter: Provider<AddressFormatter>, scheduler: Provider<Scheduler>) =
            AddressTextFormatterFactory(context, addressFormatter, scheduler)
    }
}

/** Cancels the ride being created on the backend. */
class PriceApiFactory private constructor(private val api: Provider<CombinedApi>) : Factory<CancelRideCreationAction> {
    /**
     * Each get() wraps the CombinedApi the provider returns at that moment in a new cancel action.
     */
    override fun get() = CancelRideCreationAction(api.get())

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>) = PriceApiFactory(api)
    }
}

/** Creates the series of a booked ride. */
class PaymentApiFactory private constructor(private val api: Provider<CombinedApi>) : Factory<RideSeriesRepository> {
    /**
     * The declared return type keeps the binding at the RideSeriesRepository interface rather than
     * at RideSeriesRepositoryImpl.
     */
    override fun get(): RideSeriesRepository = RideSeriesRepositoryImpl(api.get())

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>) = PaymentApiFactory(api)
    }
}

/** How long an offered ride stays bookable: from now until its deadline, counted on the clock. */
class ExpiryCheckerFactory private constructor(private val clock: Provider<ClockSource>) : Factory<Storage> {
    /**
     * Returns a Storage lambda whose first argument is ignored; only the deadline decides the
     * result.
     */
    override fun get(): Storage {
        // The clock is resolved once per get(); the returned lambda keeps that instance and reads
        // the time anew on each call.
        val clock = clock.get()
        return Storage { _, deadline ->
            if (deadline == null) {
                // A null deadline means the ride has no time limit.
                RideValidity.Unlimited
            } else {
                // now is read once, so both of the first two values below carry the same second.
                val now = clock.now()
                // The third value is clamped so it never falls below now. For example, with now at
                // 1000 s and a deadline of 1090.7 s the result is Limited(1000, 1000, 1090). A
                // deadline at 900 s gives Limited(1000, 1000, 1000).
                RideValidity.Limited(now.epochSecond, now.epochSecond, maxOf(now.epochSecond, deadline.truncatedTo(ChronoUnit.SECONDS).epochSecond))
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(clock: Provider<ClockSource>) = ExpiryCheckerFactory(clock)
    }
}

/** The stations of the selected product. */
class ProductAvailabilityFactory private constructor(
    private val getSelectedProductAction: Provider<GetSelectedProductAction>,
    private val api: Provider<CombinedApi>,
) : Factory<StationSource> {
    /**
     * Both providers are resolved here and passed to a new StationRepository: the selected-product
     * action first, then the API.
     */
    override fun get(): StationSource = StationRepository(getSelectedProductAction.get(), api.get())

    companion object {
        @JvmStatic
        fun create(getSelectedProductAction: Provider<GetSelectedProductAction>, api: Provider<CombinedApi>) =
            ProductAvailabilityFactory(getSelectedProductAction, api)
    }
}

/** The product areas drawn as map markers, the selected one marked. */
class ProductRulesFactory private constructor(private val rules: Provider<AreaChecker>) : Factory<ProductAreaFilter> {
    /**
     * Wraps whatever AreaChecker the rules provider yields in a new ProductAreaFilterImpl on each
     * get().
     */
    override fun get(): ProductAreaFilter = ProductAreaFilterImpl(rules.get())

    companion object {
        @JvmStatic
        fun create(rules: Provider<AreaChecker>) = ProductRulesFactory(rules)
    }
}

/** Whether the product selection button shows: when there are products to choose from. */
class ProductListFactory private constructor(private val getAllProductsAction: Provider<GetAllProductsAction>) :
    Factory<ShouldShowProductSelectionButtonAction> {
    /**
     * The button check is built solely from the all-products action.
     */
    override fun get(): ShouldShowProductSelectionButtonAction = ProductAvailabilityChecker(getAllProductsAction.get())

    companion object {
        @JvmStatic
        fun create(getAllProductsAction: Provider<GetAllProductsAction>) = ProductListFactory(getAllProductsAction)
    }
}

/** Makes a product the selected one. */
class ProductSelectionReaderFactory private constructor(
    private val getAllProductsAction: Provider<GetAllProductsAction>,
    private val saveSelectedProductAction: Provider<SaveSelectedProductAction>,
) : Factory<UpdateSelectedProductAction> {
    /**
     * Pairs the full product list with the save action; their order here must match
     * ProductSelectionUseCaseImpl's constructor.
     */
    override fun get(): UpdateSelectedProductAction =
        ProductSelectionUseCaseImpl(getAllProductsAction.get(), saveSelectedProductAction.get())

    companion object {
        @JvmStatic
        fun create(getAllProductsAction: Provider<GetAllProductsAction>, saveSelectedProductAction: Provider<SaveSelectedProductAction>) =
            ProductSelectionReaderFactory(getAllProductsAction, saveSelectedProductAction)
    }
}

/** Whether the payment method must be known before booking, by the backend's settings. */
class SelectedProductMapperFactory private constructor(private val getSelectedProductAction: Provider<GetSelectedProductAction>) :
    Factory<PaymentMethodRequiredOnBooking> {
    /**
     * Reads the bootstrap repository from the global client.ClientModule.instance at each get()
     * instead of from a Provider, so that instance has to be available whenever this runs.
     */
    override fun get() = PaymentMethodRequiredOnBooking(client.ClientModule.instance.bootstrapRepository())

    companion object {
        @JvmStatic
        fun create(getSelectedProductAction: Provider<GetSelectedProductAction>) = SelectedProductMapperFactory(getSelectedProductAction)
    }
}

/** Whether the missing payment method reminder is due. */
class PaymentMethodsRepositoryFactory private constructor(
    private val getPaymentMethodsAction: Provider<app.payment2.GetPaymentMethodsAction>,
    private val getPaymentMethodTypesAction: Provider<app.payment2.GetPaymentMethodTypesAction>,
    private val selectionMapper: Provider<app.payment2.SelectionMapper>,
    private val paymentMethodRequiredOnBooking: Provider<PaymentMethodRequiredOnBooking>,
    private val hasAcknowledgedReminder: Provider<BooleanPreference>,
) : Factory<PaymentMethodAvailabilityContract> {
    /**
     * Arguments are passed as types, methods, mapper, required flag, then preference. That order
     * differs from this factory's constructor, where methods come before types, so keep them
     * aligned by type when editing.
     */
    override fun get(): PaymentMethodAvailabilityContract = PaymentMethodAvailability(
        getPaymentMethodTypesAction.get(),
        getPaymentMethodsAction.get(),
        selectionMapper.get(),
        paymentMethodRequiredOnBooking.get(),
        hasAcknowledgedReminder.get(),
    )

    companion object {
        @JvmStatic
        fun create(
            getPaymentMethodsAction: Provider<app.payment2.GetPaymentMethodsAction>,
            getPaymentMethodTypesAction: Provider<app.payment2.GetPaymentMethodTypesAction>,
            selectionMapper: Provider<app.payment2.SelectionMapper>,
            paymentMethodRequiredOnBooking: Provider<PaymentMethodRequiredOnBooking>,
            hasAcknowledgedReminder: Provider<BooleanPreference>,
        ) = PaymentMethodsRepositoryFactory(getPaymentMethodsAction, getPaymentMethodTypesAction, selectionMapper, paymentMethodRequiredOnBooking, hasAcknowledgedReminder)
    }
}

/** Stores that the payment method reminder was acknowledged. */
class PaymentPreferencesReaderFactory private constructor(private val preference: Provider<BooleanPreference>) :
    Factory<SetPaymentMethodReminderAcknowledgedAction> {
    /**
     * Builds a new acknowledgement writer per get() over the preference the provider returns.
     */
    override fun get() = SetPaymentMethodReminderAcknowledgedAction(preference.get())

    companion object {
        @JvmStatic
        fun create(preference: Provider<BooleanPreference>) = PaymentPreferencesReaderFactory(preference)
    }
}

/** Whether the ticket reminder is due: once, for products with ticket constraints. */
class OnboardingReaderFactory private constructor(private val preference: Provider<BooleanPreference>) :
    Factory<ShouldShowTicketReminderAction> {
    /**
     * The reader and the writer below take their preference from separate providers; they refer to
     * the same stored flag only if the graph binds the same preference to both.
     */
    override fun get(): ShouldShowTicketReminderAction = ReminderConstraintImpl(preference.get())

    companion object {
        @JvmStatic
        fun create(preference: Provider<BooleanPreference>) = OnboardingReaderFactory(preference)
    }
}

/** Stores that the ticket reminder was shown. */
class OnboardingWriterFactory private constructor(private val preference: Provider<BooleanPreference>) :
    Factory<SetTicketReminderAcknowledgedAction> {
    /**
     * Writes through the preference its own provider supplies; see the reader above for how the
     * two must match.
     */
    override fun get() = SetTicketReminderAcknowledgedAction(preference.get())

    companion object {
        @JvmStatic
        fun create(preference: Provider<BooleanPreference>) = OnboardingWriterFactory(preference)
    }
}

/** The renewable ticket's reminder. */
class RegionConfigFactory private constructor(
    private val bootstrapRepository: Provider<BootstrapRepository>,
    private val notificationManager: Provider<NotificationManager>,
    private val clock: Provider<ClockSource>,
) : Factory<VoucherNotificationProvider> {
    /**
     * Arguments go in the order bootstrap repository, notification manager, clock, each resolved
     * on this call.
     */
    override fun get(): VoucherNotificationProvider =
        VoucherNotificationProviderImpl(bootstrapRepository.get(), notificationManager.get(), clock.get())

    companion object {
        @JvmStatic
        fun create(bootstrapRepository: Provider<BootstrapRepository>, notificationManager: Provider<NotificationManager>, clock: Provider<ClockSource>) =
            RegionConfigFactory(bootstrapRepository, notificationManager, clock)
    }
}

/** The backend the ride's bookings go to. */
class BookingServiceFactory private constructor(private val api: Provider<CombinedApi>) : Factory<CombinedApi> {
    /**
     * Returns the provider's CombinedApi unchanged, adding no wrapping of its own.
     */
    override fun get(): CombinedApi = api.get()

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>) = BookingServiceFactory(api)
    }
}

/** Creates the ride on the backend. */
class BookingRepositoryFactory private constructor(private val api: Provider<CombinedApi>) : Factory<RideCreatorContract> {
    /**
     * Each get() builds a new RideCreator around the current API.
     */
    override fun get(): RideCreatorContract = RideCreator(api.get())

    companion object {
        @JvmStatic
        fun create(api: Provider<CombinedApi>) = BookingRepositoryFactory(api)
    }
}

/** The booking time as a label. */
class BookingDateFormatterFactory private constructor(private val formatter: Provider<DateFormatter>) : Factory<BookingTimeLabeler> {
    /**
     * The label builder receives only the date formatter.
     */
    override fun get(): BookingTimeLabeler = BookingTimeLabelBuilder(formatter.get())

    companion object {
        @JvmStatic
        fun create(formatter: Provider<DateFormatter>) = BookingDateFormatterFactory(formatter)
    }
}

/** Whether the booking time lies in the product's ticket window. */
class DepartureTimeFactory private constructor(private val clock: Provider<ClockSource>) : Factory<TicketStateResolver> {
    /**
     * The resolver gets the clock instance resolved on this call; it does not receive a provider.
     */
    override fun get(): TicketStateResolver = TicketStateResolverImpl(clock.get())

    companion object {
        @JvmStatic
        fun create(clock: Provider<ClockSource>) = DepartureTimeFactory(clock)
    }
}

/** The product area check the service-area layer uses for the pickup. */
class ProvideShareServiceFactory private constructor(private val module: BookingApiModule) : Factory<AreaChecker> {
    /**
     * Asks the module each time, so every get() yields a new AreaChecker, distinct from those
     * ProvideBookingRulesFactory hands out.
     */
    override fun get() = module.provideShareService()

    companion object {
        @JvmStatic
        fun create(module: BookingApiModule) = ProvideShareServiceFactory(module)
    }
}

/*
 * The bindings below feed only the graph's booking and create-booking slots, whose plug-ins (the
 * ride-options form, which keeps no passengers itself, and the ride steps) don't read them; each
 * hands on what it is built from.
 */

class ProvideBookingDaoFactory private constructor(private val module: DatabaseModule) : Factory<DatabaseModule> {
    /**
     * Returns the very module instance the factory was created with.
     */
    override fun get() = module

    companion object {
        @JvmStatic
        fun create(module: DatabaseModule) = ProvideBookingDaoFactory(module)
    }
}

/**
 * Pass-through: returns exactly what the AreaChecker provider gives.
 */
class BookingValidatorFactory private constructor(private val rules: Provider<AreaChecker>) : Factory<AreaChecker> {
    override fun get() = rules.get()

    companion object {
        @JvmStatic
        fun create(rules: Provider<AreaChecker>) = BookingValidatorFactory(rules)
    }
}

/**
 * Pass-through: get() returns the PassengerDao from its provider.
 */
class PassengerRepositoryFactory private constructor(private val passengers: Provider<PassengerDao>) : Factory<PassengerDao> {
    override fun get() = passengers.get()

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(passengers: Provider<PassengerDao>, dispatchers: Provider<*>) = PassengerRepositoryFactory(passengers)
    }
}

/**
 * Pass-through: get() returns the profile repository from its provider, and only that provider is
 * kept.
 */
class PassengerProfileFactory private constructor(private val profiles: Provider<UserProfileRepository>) : Factory<UserProfileRepository> {
    override fun get() = profiles.get()

    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(passengers: Provider<PassengerDao>, profiles: Provider<UserProfileRepository>, dispatchers: Provider<*>) =
            PassengerProfileFactory(profiles)
    }
}
