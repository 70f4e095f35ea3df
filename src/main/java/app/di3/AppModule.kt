/*
 * Declares the ride-creation screen's provider methods and one Dagger factory class per method.
 * Each factory holds its module plus any Providers it needs, resolves those Providers only when
 * get() is called, and passes the results to the matching provide method. Neither the modules nor
 * the factories cache anything, so every get() yields a new store, dispatcher, disposable
 * container or preference wrapper; whether one instance is shared depends on how the graph scopes
 * these factories.
 */
package app.di3

import android.content.Context
import android.content.SharedPreferences
import app.events.Dispatcher
import app.location.FlowSource
import app.map.ScreenViewModel
import dagger.internal.Factory
import dagger.internal.Provider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import knot.Knot
import knot.compositeKnot
import preferences.BooleanPreference
import ride.RideEvent
import text.UiText
import java.util.Locale

/** The ride-creation screen's graph: [getScreenViewModel] builds the screen's view model once. */
interface ApplicationComponent {
    fun getScreenViewModel(): ScreenViewModel
}

/** What the ride-creation screen owns: its store, its event queues and its start data. */
class AppModule(val startData: StartData = StartData()) {

    /** The screen's store, starting with no ride step; the plug-ins fill it in. */
    @Suppress("UNUSED_PARAMETER")
    fun provideStateStore(locationService: FlowSource): Knot<RideEvent> =
        compositeKnot<RideEvent> { state { initial = RideEvent.Inactive() } }

    /**
     * A new, empty container on every call; whoever receives it owns disposing what is added to
     * it.
     */
    fun provideScreenArgs() = CompositeDisposable()

    /** Where the screen navigates onward. */
    fun provideRouter() = Dispatcher<Any>()

    /** The snackbar texts. */
    fun provideTracker() = Dispatcher<UiText>()

    /**
     * Wraps the boolean stored under this key, which reads false until something writes it;
     * renaming the key would leave values already saved under the old key unread.
     */
    fun providePaymentPreferences(preferences: SharedPreferences) =
        BooleanPreference(preferences, "has_acknowledged_payment_method_reminder", false)

    /** The reminder dialogs. */
    fun provideSessionFlags() = Dispatcher<DialogEvent>()

    /** The product to preselect; the start data names none, so the saved selection applies. */
    fun provideInitialProduct(): String? = null

    /**
     * Same pattern as the payment flag but on its own key, so the two flags are stored and reset
     * independently.
     */
    fun provideOnboardingPreferences(preferences: SharedPreferences) =
        BooleanPreference(preferences, "has_shown_ticket_reminder", false)
}

/** The context the screen's texts and addresses are written in. */
class NetworkModule {
    /**
     * Copies the configuration before setting the locale, so the passed context keeps its own
     * locale; only the returned context resolves resources in the given locale.
     */
    fun provideLocalizedContext(context: Context, locale: Locale): Context =
        context.createConfigurationContext(android.content.res.Configuration(context.resources.configuration).apply { setLocale(locale) })
}

/**
 * Resolves the location Provider on each get() and hands the result to provideStateStore, which
 * builds a new store each time.
 */
class ProvideStateStoreFactory(private val module: AppModule, private val locationService: Provider<FlowSource>) : Factory<Knot<RideEvent>> {
    override fun get() = module.provideStateStore(locationService.get())

    companion object {
        // JvmStatic lets Java graph code call create directly on the class.
        @JvmStatic
        fun create(module: AppModule, locationService: Provider<FlowSource>) = ProvideStateStoreFactory(module, locationService)
    }
}

class ProvideScreenArgsFactory(private val module: AppModule) : Factory<CompositeDisposable> {
    override fun get() = module.provideScreenArgs()

    companion object {
        @JvmStatic
        fun create(module: AppModule) = ProvideScreenArgsFactory(module)
    }
}

class ProvideRouterFactory(private val module: AppModule) : Factory<Dispatcher<Any>> {
    /**
     * Each get() makes a separate Dispatcher, so a sender and a listener only meet if the graph
     * hands them the same instance.
     */
    override fun get() = module.provideRouter()

    companion object {
        @JvmStatic
        fun create(module: AppModule) = ProvideRouterFactory(module)
    }
}

class ProvideTrackerFactory(private val module: AppModule) : Factory<Dispatcher<UiText>> {
    override fun get() = module.provideTracker()

    companion object {
        @JvmStatic
        fun create(module: AppModule) = ProvideTrackerFactory(module)
    }
}

class ProvidePaymentPreferencesFactory(private val module: AppModule, private val preferences: Provider<SharedPreferences>) : Factory<BooleanPreference> {
    /**
     * SharedPreferences is resolved from its Provider on each get(), not when the factory is
     * built.
     */
    override fun get() = module.providePaymentPreferences(preferences.get())

    companion object {
        @JvmStatic
        fun create(module: AppModule, preferences: Provider<SharedPreferences>) = ProvidePaymentPreferencesFactory(module, preferences)
    }
}

class ProvideSessionFlagsFactory(private val module: AppModule) : Factory<Dispatcher<DialogEvent>> {
    override fun get() = module.provideSessionFlags()

    companion object {
        @JvmStatic
        fun create(module: AppModule) = ProvideSessionFlagsFactory(module)
    }
}

class ProvideLocalizedContextFactory(
    private val module: NetworkModule,
    private val context: Provider<Context>,
    private val locale: Provider<Locale>,
) : Factory<Context> {
    /**
     * Both Providers are resolved per get(), so the context is built for the locale current at
     * that moment.
     */
    override fun get() = module.provideLocalizedContext(context.get(), locale.get())

    companion object {
        @JvmStatic
        fun create(module: NetworkModule, context: Provider<Context>, locale: Provider<Locale>) =
            ProvideLocalizedContextFactory(module, context, locale)
    }
}

class ProvideInitialProductFactory(private val module: AppModule) : Factory<String?> {
    /**
     * Yields null on every get(), so consumers must handle an absent product.
     */
    override fun get() = module.provideInitialProduct()

    companion object {
        @JvmStatic
        fun create(module: AppModule) = ProvideInitialProductFactory(module)
    }
}

class ProvideOnboardingPreferencesFactory(private val module: AppModule, private val preferences: Provider<SharedPreferences>) : Factory<BooleanPreference> {
    override fun get() = module.provideOnboardingPreferences(preferences.get())

    companion object {
        @JvmStatic
        fun create(module: AppModule, preferences: Provider<SharedPreferences>) = ProvideOnboardingPreferencesFactory(module, preferences)
    }
}
