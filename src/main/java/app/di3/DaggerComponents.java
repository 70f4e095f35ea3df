/*
 * Wires a booking and map screen together: a builder collects the module objects the caller passes
 * in, adds default instances for six others, and builds a component whose only public lookup,
 * getScreenViewModel, returns a ScreenViewModel. Inside the component, two initialization methods
 * run in a fixed order and fill one Provider field per binding, with later bindings reading fields
 * that earlier ones set. Small nested Provider classes adapt calls on the passed-in modules.
 * DoubleCheck and SingleCheck wrappers decide which objects are shared across the graph, such as
 * the one state store that nearly every effect receives. The effects, item builders and handlers
 * all meet in the screen view model built at the end of the second method.
 */
package app.di3;

import app.booking.AddressTextFormatterFactory;
import app.booking.BookingApiModule;
import app.booking.BookingClockFactory;
import app.booking.BookingDateFormatterFactory;
import app.booking.BookingFactoryModule;
import app.booking.BookingRepositoryFactory;
import app.booking.BookingServiceFactory;
import app.booking.BookingSubmitterFactory;
import app.booking.BookingValidatorFactory;
import app.booking.DatabaseModule;
import app.booking.DepartureTimeFactory;
import app.booking.ExpiryCheckerFactory;
import app.booking.OnboardingReaderFactory;
import app.booking.OnboardingWriterFactory;
import app.booking.PassengerProfileFactory;
import app.booking.PassengerRepositoryFactory;
import app.booking.PaymentApiFactory;
import app.booking.PaymentMethodsRepositoryFactory;
import app.booking.PaymentPreferencesReaderFactory;
import app.booking.PriceApiFactory;
import app.booking.ProductAvailabilityFactory;
import app.booking.ProductListFactory;
import app.booking.ProductPriceFactory;
import app.booking.ProductRulesFactory;
import app.booking.ProductSelectionReaderFactory;
import app.booking.ProvideBookingDaoFactory;
import app.booking.ProvideBookingRulesFactory;
import app.booking.ProvideShareServiceFactory;
import app.booking.RegionConfigFactory;
import app.booking.SelectedProductMapperFactory;

import app.booking.ui.BookingSummaryItemsFactory;
import app.booking.ui.LoungeSelectorFactory;
import app.booking.ui.PaymentItemsFactory;
import app.booking.ui.ProductItemsFactory;
import app.booking.ui.ProviderItemsFactory;
import app.booking.ui.RulesFooterFactory;
import app.booking.ui.RulesHeaderFactory;
import app.booking.ui.RulesItemsFactory;
import app.booking.ui.ScheduleItemsFactory;
import app.booking.ui.TimerItemsFactory;

import app.payment2.Callback;
import app.payment2.FormatPaymentMethodAction;
import app.payment2.PaymentSetupUseCase;
import app.payment2.GetPaymentMethodTypesAction;
import app.payment2.GetPaymentMethodsAction;
import app.payment2.MoneyFormatter;
import app.payment2.SelectionMapper;
import app.payment2.ServiceLocator;
import app.payment2.SuspendingLauncher;

import location.permission.RequestLocationPermissionAction;
import app.location.LocationSource;
import app.location.FlowSource;

import app.map.ActionDispatcherFactory;
import app.map.LifecycleHandlerFactory;
import app.map.ListStateFactory;
import app.map.MapViewModelFactory;
import app.map.PaymentStateFactory;
import app.map.ProductStateFactory;
import app.map.ScreenViewModel;
import app.map.UserActionHandlerFactory;

import app.marketing.MarketingComponent;

import app.user.UserProfileRepository;

import app.di.CheckoutPlugInFactory;

import effects.AddressEffectFactory;
import effects.AnalyticsEffectFactory;
import effects.BackEffectFactory;
import effects.BookingEffectFactory;
import effects.CloseEffectFactory;
import effects.CreateBookingEffectFactory;
import effects.ListEffectFactory;
import effects.LocationEffectFactory;
import effects.LoggingEffectFactory;
import effects.MarketingEffectFactory;
import effects.NotificationEffectFactory;
import effects.OnboardingEffectFactory;
import effects.PaymentMethodEffectFactory;
import effects.PermissionEffectFactory;
import effects.PriceEffectFactory;
import effects.ProductEffectFactory;
import effects.ProductPriceEffectFactory;
import effects.ProviderListEffectFactory;
import effects.RegionEffectFactory;
import effects.RouterEffectFactory;
import effects.RulesEffectFactory;
import effects.SavedLocationEffectFactory;
import effects.ScheduleEffectFactory;
import effects.SessionEffectFactory;
import effects.ShareEffectFactory;
import effects.ShareLinkEffectFactory;
import effects.TimerEffectFactory;
import effects.TrackingEffectFactory;

import marketing.StreamMarketingMessagesAction;
import dispatch.AppDispatchers;
import product.GetSelectedProductAction;
import product.SaveSelectedProductAction;
import product.ProductSelectionEventSender;
import product.ShowProductSelectionAction;
import catalog.AppGraph;
import app.api.CombinedApi;
import storage.StorageModule;
import geo.GeoModule;
import app.notifications.NotificationManager;
import app.notification.Logger;
import keys.KeyModule;
import bootstrap.BootstrapRepository;
import client.ClientModule;
import alarm.AlarmModule;
import notification.NotificationSender;
import notification.NotificationModule;
import products.GetAllProductsAction;
import sync.SyncModule;
import media.MediaModule;
import ui.UiComponent;
import ui.UiModule;
import locale.LocaleModule;
import analytics.AnalyticsModule;
import ridedata.RideObserver;
import address.format.AddressFormatProvider;
import address.format.AddressFormatter;
import api.ApiModule;
import app.di2.ClockSource;
import app.di2.DateFormatter;
import payment.PaymentModule;
import app.di2.RangeFormatter;
import io.reactivex.rxjava3.core.Scheduler;
import sylaVo.PassengerDatabaseModule;
import passenger.PassengerDatabaseProvider;
import passenger.PassengerOptionsFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Holds no state of its own; builder() is the entry point, and the concrete component is the
 * private ComponentImpl nested below, exposed only through the ApplicationComponent interface.
 */
public abstract class DaggerComponents {
    /**
     * Returns a fresh Builder each call, so two callers never share module fields unless they pass
     * the same module objects.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects module instances before build(). Each setter rejects null with a
     * NullPointerException from checkNotNull and returns this, so calls chain; calling a setter
     * twice keeps only the last value. Field names do not always match their types (storageModule
     * holds a BookingFactoryModule, sessionModule a LoungeSelectorFactory), so go by the declared
     * type when tracing a binding.
     */
    public static final class Builder {
        /**
         * One of six fields with no setter in this Builder (with networkModule, databaseModule,
         * cacheModule, sessionModule and apiModule), so it stays null until build() assigns a
         * default instance.
         */
        private BookingFactoryModule storageModule;
        private AppModule appModule;
        private ApiModule appDeps;
        private ClientModule trackingModule;
        private LocaleModule localeModule;
        private NetworkModule networkModule;
        private DatabaseModule databaseModule;
        private PassengerDatabaseModule cacheModule;
        private LoungeSelectorFactory sessionModule;
        private BookingApiModule apiModule;
        private AnalyticsModule analyticsModule;
        private AppGraph authModule;
        private UiModule uiModule;
        private ServiceLocator configModule;
        private SyncModule syncModule;
        private MarketingComponent locationModule;
        private NotificationModule notificationModule;
        private AlarmModule alarmModule;
        private KeyModule keyModule;
        private MediaModule mediaModule;
        private StorageModule fileModule;
        private GeoModule geoModule;
        private PaymentModule paymentModule;
        /**
         * Typed AddressFormatProvider; ConfigProvider later calls its addressFormatter() to supply
         * the address formatter shared by address, provider-list, payment-summary and share
         * effects.
         */
        private AddressFormatProvider workModule;

        /**
         * Private so that instances come only from DaggerComponents.builder().
         */
        private Builder() {
        }

        /**
         * Required: build() checks this one before any other module and before creating defaults.
         */
        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * appDeps backs many providers: application, dispatchers, shared preferences, context and
         * the io, main and background schedulers all come from calls on this object.
         */
        public Builder setAppDeps(ApiModule appDeps) {
            this.appDeps = Preconditions.checkNotNull(appDeps);
            return this;
        }

        public Builder setTrackingModule(ClientModule trackingModule) {
            this.trackingModule = Preconditions.checkNotNull(trackingModule);
            return this;
        }

        public Builder setLocaleModule(LocaleModule localeModule) {
            this.localeModule = Preconditions.checkNotNull(localeModule);
            return this;
        }

        /**
         * Validates and assembles in three steps: appModule is checked first, then missing
         * defaultable modules are created, then the remaining required modules are checked in a
         * fixed order, so the first unset one in that order is the one reported by
         * IllegalStateException. Defaults are stored back into builder fields, so a second build()
         * reuses the same default module objects and every built component shares all module
         * instances with its siblings. If a later requirement fails, defaults created earlier stay
         * assigned on the builder.
         */
        public ApplicationComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming AppModule when the field
            // is still null; nothing after this line runs in that case.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // None of these six defaulted modules has a setter in this Builder, so on a first
            // build each check is true and a new instance is always created with its no-argument
            // constructor.
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (storageModule == null) {
                this.storageModule = new BookingFactoryModule();
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            if (cacheModule == null) {
                this.cacheModule = new PassengerDatabaseModule();
            }
            if (sessionModule == null) {
                this.sessionModule = new LoungeSelectorFactory();
            }
            if (apiModule == null) {
                this.apiModule = new BookingApiModule();
            }
            // Seventeen further modules are mandatory here; an unset one aborts build() even when
            // the screen path might not touch it, because every one is passed to the component
            // constructor.
            Preconditions.checkBuilderRequirement(analyticsModule, AnalyticsModule.class);
            Preconditions.checkBuilderRequirement(authModule, AppGraph.class);
            Preconditions.checkBuilderRequirement(appDeps, ApiModule.class);
            Preconditions.checkBuilderRequirement(uiModule, UiModule.class);
            Preconditions.checkBuilderRequirement(configModule, ServiceLocator.class);
            Preconditions.checkBuilderRequirement(syncModule, SyncModule.class);
            Preconditions.checkBuilderRequirement(locationModule, MarketingComponent.class);
            Preconditions.checkBuilderRequirement(notificationModule, NotificationModule.class);
            Preconditions.checkBuilderRequirement(alarmModule, AlarmModule.class);
            Preconditions.checkBuilderRequirement(localeModule, LocaleModule.class);
            Preconditions.checkBuilderRequirement(keyModule, KeyModule.class);
            Preconditions.checkBuilderRequirement(mediaModule, MediaModule.class);
            Preconditions.checkBuilderRequirement(fileModule, StorageModule.class);
            Preconditions.checkBuilderRequirement(trackingModule, ClientModule.class);
            Preconditions.checkBuilderRequirement(paymentModule, PaymentModule.class);
            Preconditions.checkBuilderRequirement(workModule, AddressFormatProvider.class);
            Preconditions.checkBuilderRequirement(geoModule, GeoModule.class);
            // Argument order must follow the ComponentImpl constructor parameters; each parameter
            // type is distinct, so a reordered argument is a type error rather than a silent
            // mix-up.
            return new ComponentImpl(appModule, networkModule, storageModule, databaseModule, cacheModule, sessionModule, apiModule, analyticsModule, authModule, appDeps, uiModule, configModule, syncModule, locationModule, notificationModule, alarmModule, localeModule, keyModule, mediaModule, fileModule, trackingModule, paymentModule, workModule, geoModule);
        }

        /**
         * Supplies analyticsTracker() through TrackerProvider for the analytics effect.
         */
        public Builder setAnalyticsModule(AnalyticsModule analyticsModule) {
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
            return this;
        }

        /**
         * authModule is typed AppGraph and feeds four product-related providers: selected product,
         * save selection, selection event sender and show selection.
         */
        public Builder setAuthModule(AppGraph authModule) {
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        public Builder setUiModule(UiModule uiModule) {
            this.uiModule = Preconditions.checkNotNull(uiModule);
            return this;
        }

        /**
         * configModule feeds the payment actions: several nested providers below call different
         * getters on this one ServiceLocator.
         */
        public Builder setConfigModule(ServiceLocator configModule) {
            this.configModule = Preconditions.checkNotNull(configModule);
            return this;
        }

        public Builder setSyncModule(SyncModule syncModule) {
            this.syncModule = Preconditions.checkNotNull(syncModule);
            return this;
        }

        /**
         * Typed MarketingComponent; LoggingPolicyProvider reads the marketing message stream
         * action from it.
         */
        public Builder setLocationModule(MarketingComponent locationModule) {
            this.locationModule = Preconditions.checkNotNull(locationModule);
            return this;
        }

        /**
         * Three nested providers read from this module: location service, location prefs and
         * location repo.
         */
        public Builder setNotificationModule(NotificationModule notificationModule) {
            this.notificationModule = Preconditions.checkNotNull(notificationModule);
            return this;
        }

        public Builder setAlarmModule(AlarmModule alarmModule) {
            this.alarmModule = Preconditions.checkNotNull(alarmModule);
            return this;
        }

        public Builder setKeyModule(KeyModule keyModule) {
            this.keyModule = Preconditions.checkNotNull(keyModule);
            return this;
        }

        public Builder setMediaModule(MediaModule mediaModule) {
            this.mediaModule = Preconditions.checkNotNull(mediaModule);
            return this;
        }

        /**
         * Typed StorageModule; PlayerProvider calls its combinedApi() for every API-backed binding
         * such as booking, payment, price and product price.
         */
        public Builder setFileModule(StorageModule fileModule) {
            this.fileModule = Preconditions.checkNotNull(fileModule);
            return this;
        }

        public Builder setGeoModule(GeoModule geoModule) {
            this.geoModule = Preconditions.checkNotNull(geoModule);
            return this;
        }

        public Builder setPaymentModule(PaymentModule paymentModule) {
            this.paymentModule = Preconditions.checkNotNull(paymentModule);
            return this;
        }

        public Builder setWorkModule(AddressFormatProvider workModule) {
            this.workModule = Preconditions.checkNotNull(workModule);
            return this;
        }
    }

    /**
     * Holds the whole object graph. Fields are assigned once, during construction, and later only
     * read by get() calls, so a provider is usable only after both initialization methods have
     * run. Local variables in the init methods alias these fields (often with a cast to the
     * concrete provider type) and add no separate state.
     */
    private static final class ComponentImpl implements ApplicationComponent {
        private final ComponentImpl self = this;
        /**
         * Raw Provider fields, one per binding; they are not final because they are filled inside
         * the two init methods rather than in the constructor body.
         */
        private Provider locationServiceProvider;
        private Provider stateStoreProvider;
        private Provider screenArgsProvider;
        private Provider notificationSenderProvider;
        private Provider notificationEffectProvider;
        private Provider combinedApiProvider;
        private Provider bookingRepositoryProvider;
        private Provider applicationProvider;
        private Provider passengerDatabaseProvider;
        private Provider sylaVoProvider;
        private Provider dispatchersProvider;
        private Provider passengerRepositoryProvider;
        private Provider dateFormatterProvider;
        private Provider bookingDateFormatterProvider;
        private Provider routerProvider;
        private Provider trackerProvider;
        private Provider getPaymentMethodsProvider;
        private Provider getPaymentMethodTypesProvider;
        private Provider formatPaymentMethodProvider;
        private Provider getSelectedProductProvider;
        private Provider selectedProductMapperProvider;
        private Provider sharedPreferencesProvider;
        private Provider paymentPreferencesProvider;
        private Provider paymentMethodsRepositoryProvider;
        private Provider paymentPreferencesReaderProvider;
        private Provider sessionFlagsProvider;
        private Provider paymentMethodEffectProvider;
        private Provider bookingEffectProvider;
        private Provider contextProvider;
        private Provider localeProvider;
        private Provider localizedContextProvider;
        private Provider addressFormatterProvider;
        private Provider ioSchedulerProvider;
        private Provider addressTextFormatterProvider;
        private Provider mainSchedulerProvider;
        private Provider addressEffectProvider;
        private Provider closeEffectProvider;
        private Provider locationPrefsProvider;
        private Provider locationEffectProvider;
        private Provider backEffectProvider;
        private Provider loggingEffectProvider;
        private Provider initialProductProvider;
        private Provider getAllProductsProvider;
        private Provider productListProvider;
        private Provider productSelectionProvider;
        private Provider productSelectionReaderProvider;
        private Provider productSelectionEventSenderProvider;
        private Provider showProductSelectionProvider;
        private Provider bookingRulesProvider;
        private Provider productRulesProvider;
        private Provider productEffectProvider;
        private Provider clockSourceProvider;
        private Provider bookingClockProvider;
        private Provider timerEffectProvider;
        private Provider bookingServiceProvider;
        private Provider bookingSubmitterProvider;
        private Provider scheduleEffectProvider;
        private Provider rulesEffectProvider;
        private Provider locationRepoProvider;
        private Provider savedLocationEffectProvider;
        private Provider bookingDaoProvider;
        private Provider userProfileRepositoryProvider;
        private Provider passengerProfileProvider;
        private Provider departureTimeProvider;
        private Provider bookingValidatorProvider;
        private Provider createBookingEffectProvider;
        private Provider onboardingPreferencesProvider;
        private Provider onboardingReaderProvider;
        private Provider onboardingWriterProvider;
        private Provider onboardingEffectProvider;
        private Provider selectionMapperProvider;
        private Provider paymentApiProvider;
        private Provider expiryCheckerProvider;
        private Provider keyManifestProvider;
        private Provider paymentSelectionEffectProvider;
        private Provider getPaymentProvidersProvider;
        private Provider providerListEffectProvider;
        private Provider getPaymentMethodProvider;
        private Provider suspendingLauncherProvider;
        private Provider moneyFormatterProvider;
        private Provider paymentMethodDetailsEffectProvider;
        private Provider rangeFormatterProvider;
        private Provider paymentSummaryEffectProvider;
        private Provider priceApiProvider;
        private Provider priceEffectProvider;
        private Provider productPriceProvider;
        private Provider productAvailabilityProvider;
        private Provider productPriceEffectProvider;
        private Provider analyticsTrackerProvider;
        private Provider analyticsEffectProvider;
        private Provider bootstrapRepositoryProvider;
        private Provider geoRepoProvider;
        private Provider regionConfigProvider;
        private Provider regionEffectProvider;
        private Provider effectsProvider;
        private Provider productStateProvider;
        private Provider productItemsProvider;
        private Provider timerItemsProvider;
        private Provider scheduleItemsProvider;
        private Provider rulesItemsProvider;
        private Provider rulesHeaderProvider;
        private Provider rulesFooterProvider;
        private Provider bookingSummaryItemsProvider;
        private Provider providerItemsProvider;
        private Provider paymentStateProvider;
        private Provider paymentItemsProvider;
        private Provider listEffectProvider;
        private Provider listStateProvider;
        private Provider trackingEffectProvider;
        private Provider routerEffectProvider;
        private Provider sessionEffectProvider;
        private Provider actionDispatcherProvider;
        private Provider backgroundSchedulerProvider;
        private Provider shareEffectProvider;
        private Provider shareServiceProvider;
        private Provider shareLinkEffectProvider;
        private Provider userActionHandlerProvider;
        private Provider uiComponentProvider;
        private Provider streamMarketingMessagesProvider;
        private Provider marketingEffectProvider;
        private Provider permissionEffectProvider;
        private Provider lifecycleHandlerProvider;
        private Provider screenViewModelProvider;

        /**
         * Splits wiring into two methods that must run in this order: the second reads fields such
         * as rulesEffectProvider, bookingEffectProvider, paymentSelectionEffectProvider and
         * stateStoreProvider that the first assigns, and a swapped order would pass null providers
         * into the factories.
         */
        private ComponentImpl(AppModule appModule, NetworkModule networkModule, BookingFactoryModule storageModule, DatabaseModule databaseModule, PassengerDatabaseModule cacheModule, LoungeSelectorFactory sessionModule, BookingApiModule apiModule, AnalyticsModule analyticsModule, AppGraph authModule, ApiModule appDeps, UiModule uiModule, ServiceLocator configModule, SyncModule syncModule, MarketingComponent locationModule, NotificationModule notificationModule, AlarmModule alarmModule, LocaleModule localeModule, KeyModule keyModule, MediaModule mediaModule, StorageModule fileModule, ClientModule trackingModule, PaymentModule paymentModule, AddressFormatProvider workModule, GeoModule geoModule) {

            // Sets up shared infrastructure, all 22 set-bound effects, and the first item builders
            // for the list.
            initializeBindingsForApplication(appModule, networkModule, storageModule, databaseModule, cacheModule, sessionModule, apiModule, analyticsModule, authModule, appDeps, uiModule, configModule, syncModule, locationModule, notificationModule, alarmModule, localeModule, keyModule, mediaModule, fileModule, trackingModule, paymentModule, workModule, geoModule);

            // Builds the remaining list items, dispatcher, handlers and finally
            // screenViewModelProvider, which getScreenViewModel depends on.
            initializeBindingsUntilBookingEditor(appModule, networkModule, storageModule, databaseModule, cacheModule, sessionModule, apiModule, analyticsModule, authModule, appDeps, uiModule, configModule, syncModule, locationModule, notificationModule, alarmModule, localeModule, keyModule, mediaModule, fileModule, trackingModule, paymentModule, workModule, geoModule);

        }

        /**
         * Returns the same ScreenViewModel on every call for this component because
         * screenViewModelProvider is wrapped in DoubleCheck; the first call triggers creation of
         * everything that view model needs. The cast is needed because the field is a raw
         * Provider.
         */
        @Override
        public ScreenViewModel getScreenViewModel() {
            return (ScreenViewModel) screenViewModelProvider.get();
        }

        /**
         * Wires bindings in dependency order: a provider field must be assigned before any factory
         * that receives it, because factories capture the provider object itself. Java evaluates
         * arguments left to right, so the inline field assignments inside calls happen before the
         * enclosing create runs.
         */
        private void initializeBindingsForApplication(final AppModule appModule, final NetworkModule networkModule, final BookingFactoryModule storageModule, final DatabaseModule databaseModule, final PassengerDatabaseModule cacheModule, final LoungeSelectorFactory sessionModule, final BookingApiModule apiModule, final AnalyticsModule analyticsModule, final AppGraph authModule, final ApiModule appDeps, final UiModule uiModule, final ServiceLocator configModule, final SyncModule syncModule, final MarketingComponent locationModule, final NotificationModule notificationModule, final AlarmModule alarmModule, final LocaleModule localeModule, final KeyModule keyModule, final MediaModule mediaModule, final StorageModule fileModule, final ClientModule trackingModule, final PaymentModule paymentModule, final AddressFormatProvider workModule, final GeoModule geoModule) {
            // The location service provider is assigned inline and handed to the state store
            // factory; DoubleCheck makes the resulting store a single per-component instance,
            // which almost every effect below receives, so all of them read and write one shared
            // state.
            this.stateStoreProvider = DoubleCheck.provider(ProvideStateStoreFactory.create(appModule, this.locationServiceProvider = new ApiServiceProvider(notificationModule)));
            // Screen arguments come from appModule and are cached, so the payment method effect,
            // the onboarding effect and the view model all see the same arguments object.
            this.screenArgsProvider = DoubleCheck.provider(ProvideScreenArgsFactory.create(appModule));
            // notificationSenderProvider is not cached, so each get() asks alarmModule again; it
            // is also reused by the schedule, create-booking and region effects.
            this.notificationEffectProvider = DoubleCheck.provider(NotificationEffectFactory.create(this.notificationSenderProvider = new UserProvider(alarmModule)));
            // combinedApiProvider is created here and later reused for booking service, payment
            // API, price API, product price and availability, all backed by
            // fileModule.combinedApi().
            this.bookingRepositoryProvider = BookingRepositoryFactory.create(this.combinedApiProvider = new PlayerProvider(fileModule));
            // The passenger database is cached with DoubleCheck, so one database instance per
            // component backs both the passenger repository and the passenger profile.
            // sylaVoProvider itself has no caching wrapper, so any reuse of options
            // objects is left to its factory.
            this.sylaVoProvider = PassengerOptionsFactory.create(cacheModule, this.passengerDatabaseProvider = DoubleCheck.provider(PassengerDatabaseProvider.create(cacheModule, this.applicationProvider = new ApplicationProvider(appDeps))));
            // dispatchersProvider is kept as a field because the passenger profile binding further
            // down needs the same dispatcher source.
            ClockProvider dispatchers = (ClockProvider) (this.dispatchersProvider = new ClockProvider(appDeps));
            // Receives the uncached options provider, so how often options objects are created
            // depends on PassengerOptionsFactory.
            this.passengerRepositoryProvider = PassengerRepositoryFactory.create(this.sylaVoProvider, dispatchers);
            // dateFormatterProvider wraps paymentModule.dateFormatter() and is shared with the
            // schedule, checkout plug-in, provider-list and payment-summary effects.
            this.bookingDateFormatterProvider = BookingDateFormatterFactory.create(this.dateFormatterProvider = new DaoProvider(paymentModule));
            // Router and tracker are DoubleCheck singletons per component; router feeds payment
            // method, booking, create-booking, checkout and router effects, tracker feeds most
            // tracking-aware effects.
            this.routerProvider = DoubleCheck.provider(ProvideRouterFactory.create(appModule));
            this.trackerProvider = DoubleCheck.provider(ProvideTrackerFactory.create(appModule));
            // These three payment action providers call configModule each time; none is cached
            // here, so reuse depends on what configModule returns.
            this.getPaymentMethodsProvider = new ServerProvider(configModule);
            this.getPaymentMethodTypesProvider = new DatabaseProvider(configModule);
            this.formatPaymentMethodProvider = new ConnectivityProvider_2(configModule);
            // getSelectedProductProvider is stored separately because product effect, product
            // price and product availability also consume it.
            this.selectedProductMapperProvider = SelectedProductMapperFactory.create(this.getSelectedProductProvider = new CryptoProvider(authModule));
            // Payment preferences are built from appModule and shared preferences, then cached;
            // the repository here and the reader on the next line receive the same DoubleCheck, so
            // both operate on one preferences object.
            Provider paymentPreferences = this.paymentPreferencesProvider = DoubleCheck.provider(ProvidePaymentPreferencesFactory.create(appModule, this.sharedPreferencesProvider = new SharedPrefsProvider(appDeps)));
            // selectionMapperProvider is assigned inline from LoggerProvider, which calls
            // configModule.getPaymentRecipientAction(); the repository combines it with the two
            // payment actions, the product mapper and the preferences.
            this.paymentMethodsRepositoryProvider = PaymentMethodsRepositoryFactory.create(this.getPaymentMethodsProvider, this.getPaymentMethodTypesProvider, this.selectionMapperProvider = new LoggerProvider(configModule), this.selectedProductMapperProvider, paymentPreferences);
            this.paymentPreferencesReaderProvider = PaymentPreferencesReaderFactory.create(this.paymentPreferencesProvider);
            // Session flags are cached and shared by the payment method, onboarding and session
            // effects.
            Provider sessionFlags = this.sessionFlagsProvider = DoubleCheck.provider(ProvideSessionFlagsFactory.create(appModule));
            // Assigned before the booking effect on the next line because that factory takes this
            // provider as an argument; as a DoubleCheck, the booking effect and the action
            // dispatcher see the same payment method effect instance.
            Provider paymentMethodEffect = this.paymentMethodEffectProvider = DoubleCheck.provider(PaymentMethodEffectFactory.create(this.stateStoreProvider, this.paymentMethodsRepositoryProvider, this.selectedProductMapperProvider, this.paymentPreferencesReaderProvider, this.routerProvider, sessionFlags, this.screenArgsProvider));
            this.bookingEffectProvider = DoubleCheck.provider(BookingEffectFactory.create(this.stateStoreProvider, this.bookingRepositoryProvider, this.passengerRepositoryProvider, this.bookingDateFormatterProvider, this.routerProvider, this.trackerProvider, paymentMethodEffect));
            // Context, locale and the network module combine into a localized context; SingleCheck
            // caches the first result, so a locale change after that first get() is not reflected
            // in this binding.
            this.contextProvider = new ContextProvider(appDeps);
            LocaleProvider locale = (LocaleProvider) (this.localeProvider = new LocaleProvider(localeModule));
            this.localizedContextProvider = SingleCheck.provider(ProvideLocalizedContextFactory.create(networkModule, this.contextProvider, locale));
            // addressFormatterProvider calls workModule.addressFormatter() on each get(); the
            // result is not cached at this level.
            this.addressFormatterProvider = new ConfigProvider(workModule);
            SchedulerProvider ioScheduler = (SchedulerProvider) (this.ioSchedulerProvider = new SchedulerProvider(appDeps));
            // SingleCheck caches the address text formatter after its first creation; unlike
            // DoubleCheck it does not lock, so two threads racing on the first get() may each
            // build one, and one result is kept.
            this.addressTextFormatterProvider = SingleCheck.provider(AddressTextFormatterFactory.create(this.localizedContextProvider, this.addressFormatterProvider, ioScheduler));
            // The main-thread scheduler is kept as a field because the create-booking effect also
            // takes it.
            DefaultDispatcherProvider mainScheduler = (DefaultDispatcherProvider) (this.mainSchedulerProvider = new DefaultDispatcherProvider(appDeps));
            this.addressEffectProvider = DoubleCheck.provider(AddressEffectFactory.create(this.addressTextFormatterProvider, mainScheduler));
            this.closeEffectProvider = DoubleCheck.provider(CloseEffectFactory.create(this.stateStoreProvider));
            // locationPrefsProvider calls notificationModule.locationPrefs(), typed as
            // RequestLocationPermissionAction, and is used only by the location effect.
            ImageLoaderProvider locationPrefs = (ImageLoaderProvider) (this.locationPrefsProvider = new ImageLoaderProvider(notificationModule));
            // The location effect shares the location service provider created on the first line
            // of this method, so it sees the same source the state store was built from.
            this.locationEffectProvider = DoubleCheck.provider(LocationEffectFactory.create(this.stateStoreProvider, this.locationServiceProvider, locationPrefs, this.trackerProvider));
            this.backEffectProvider = DoubleCheck.provider(BackEffectFactory.create(this.stateStoreProvider));
            this.loggingEffectProvider = DoubleCheck.provider(LoggingEffectFactory.create());
            // Initial product comes from appModule and is cached, so product effect reads one
            // value for the component's lifetime.
            this.initialProductProvider = DoubleCheck.provider(ProvideInitialProductFactory.create(appModule));
            // getAllProductsProvider is assigned inline and reused for the selection reader on the
            // next line.
            this.productListProvider = ProductListFactory.create(this.getAllProductsProvider = new ThemeProvider(syncModule));
            SessionProvider productSelection = (SessionProvider) (this.productSelectionProvider = new SessionProvider(authModule));
            this.productSelectionReaderProvider = ProductSelectionReaderFactory.create(this.getAllProductsProvider, productSelection);
            this.productSelectionEventSenderProvider = new ConnectivityProvider(authModule);
            this.showProductSelectionProvider = new ShareProvider(authModule);
            // bookingRulesProvider is a SingleCheck built from storageModule (a
            // BookingFactoryModule) and is shared by product rules, rules effect, create-booking,
            // validator, product price and share effects.
            ProductRulesFactory productRules = (ProductRulesFactory) (this.productRulesProvider = ProductRulesFactory.create(this.bookingRulesProvider = SingleCheck.provider(ProvideBookingRulesFactory.create(storageModule))));
            this.productEffectProvider = DoubleCheck.provider(ProductEffectFactory.create(this.initialProductProvider, this.stateStoreProvider, this.getSelectedProductProvider, this.productListProvider, this.productSelectionReaderProvider, this.productSelectionEventSenderProvider, this.showProductSelectionProvider, productRules, this.trackerProvider));
            // clockSourceProvider is created here from paymentModule.clockSource() and reused by
            // the booking submitter, schedule, departure time, expiry checker, payment summary and
            // region config bindings.
            Provider bookingClock = this.bookingClockProvider = SingleCheck.provider(BookingClockFactory.create(this.clockSourceProvider = new PaymentProvider(paymentModule)));
            this.timerEffectProvider = DoubleCheck.provider(TimerEffectFactory.create(this.stateStoreProvider, bookingClock));
            // The booking service is a SingleCheck over the combined API and is shared by the
            // submitter here and the create-booking effect later, so both talk to one service
            // object once it is created.
            BookingSubmitterFactory bookingSubmitter = (BookingSubmitterFactory) (this.bookingSubmitterProvider = BookingSubmitterFactory.create(this.bookingServiceProvider = SingleCheck.provider(BookingServiceFactory.create(this.combinedApiProvider)), this.clockSourceProvider));
            // The schedule effect uses the uncached date formatter and clock source providers, so
            // each get() on those asks paymentModule afresh.
            this.scheduleEffectProvider = DoubleCheck.provider(ScheduleEffectFactory.create(this.stateStoreProvider, this.dateFormatterProvider, this.clockSourceProvider, bookingSubmitter, this.notificationSenderProvider));
            this.rulesEffectProvider = DoubleCheck.provider(RulesEffectFactory.create(this.stateStoreProvider, this.bookingRulesProvider));
            ReceiverProvider locationRepo = (ReceiverProvider) (this.locationRepoProvider = new ReceiverProvider(notificationModule));
            this.savedLocationEffectProvider = DoubleCheck.provider(SavedLocationEffectFactory.create(this.stateStoreProvider, locationRepo));
            // The DAO comes from the default-constructed DatabaseModule and is not wrapped in a
            // caching provider here.
            this.bookingDaoProvider = ProvideBookingDaoFactory.create(databaseModule);
            FileProvider userProfileRepository = (FileProvider) (this.userProfileRepositoryProvider = new FileProvider(mediaModule));
            // Uses the same options and dispatcher providers as the passenger repository, so both
            // build on the one cached passenger database.
            this.passengerProfileProvider = PassengerProfileFactory.create(this.sylaVoProvider, userProfileRepository, this.dispatchersProvider);
            // Departure time is derived from the clock source and cached with SingleCheck; later
            // get() calls return that first value.
            this.departureTimeProvider = SingleCheck.provider(DepartureTimeFactory.create(this.clockSourceProvider));
            BookingValidatorFactory bookingValidator = (BookingValidatorFactory) (this.bookingValidatorProvider = BookingValidatorFactory.create(this.bookingRulesProvider));
            // The create-booking effect is the widest consumer, taking ten providers including
            // service, rules, DAO, passenger profile, validator, notification sender, tracker,
            // main scheduler and router.
            this.createBookingEffectProvider = DoubleCheck.provider(CreateBookingEffectFactory.create(this.bookingServiceProvider, this.bookingRulesProvider, this.bookingDaoProvider, this.passengerProfileProvider, this.departureTimeProvider, bookingValidator, this.notificationSenderProvider, this.trackerProvider, this.mainSchedulerProvider, this.routerProvider));
            // Onboarding preferences reuse the shared-preferences provider used for payment
            // preferences and are cached; reader and writer receive the same DoubleCheck, so
            // writes through one are on the object the other reads.
            this.onboardingReaderProvider = OnboardingReaderFactory.create(this.onboardingPreferencesProvider = DoubleCheck.provider(ProvideOnboardingPreferencesFactory.create(appModule, this.sharedPreferencesProvider)));
            OnboardingWriterFactory onboardingWriter = (OnboardingWriterFactory) (this.onboardingWriterProvider = OnboardingWriterFactory.create(this.onboardingPreferencesProvider));
            this.onboardingEffectProvider = DoubleCheck.provider(OnboardingEffectFactory.create(this.stateStoreProvider, this.onboardingReaderProvider, onboardingWriter, this.sessionFlagsProvider, this.screenArgsProvider));
            // suspendingLauncherProvider is filled from configModule.getPaymentErrorAction(),
            // typed as SuspendingLauncher.
            this.suspendingLauncherProvider = new FeatureFlagProvider(configModule);
            this.paymentApiProvider = PaymentApiFactory.create(this.combinedApiProvider);
            this.expiryCheckerProvider = ExpiryCheckerFactory.create(this.clockSourceProvider);
            CacheProvider keyManifest = (CacheProvider) (this.keyManifestProvider = new CacheProvider(keyModule));
            // CheckoutPlugInFactory supplies the payment selection effect; it is one of the four
            // effects that PaymentStateFactory combines in the second init method.
            this.paymentSelectionEffectProvider = DoubleCheck.provider(CheckoutPlugInFactory.create(this.trackerProvider, this.suspendingLauncherProvider, this.paymentApiProvider, this.dateFormatterProvider, this.expiryCheckerProvider, this.routerProvider, keyManifest));
            // getPaymentProvidersProvider is a RetryProvider that returns
            // configModule.getMoneyFormatter(); the provider-list effect receives it.
            RetryProvider getPaymentProviders = (RetryProvider) (this.getPaymentProvidersProvider = new RetryProvider(configModule));
            this.providerListEffectProvider = DoubleCheck.provider(ProviderListEffectFactory.create(this.stateStoreProvider, this.addressFormatterProvider, getPaymentProviders, this.dateFormatterProvider));
            this.getPaymentMethodProvider = new EncryptedPrefsProvider(configModule);
            // This provider is a local only and never stored in a field; the payment method
            // details effect is its sole consumer.
            Provider savePreferredPaymentMethod = new PaymentSelectionProvider(configModule);
            // MoneyFormatterProvider calls the same getMoneyFormatter() as RetryProvider; the two
            // are separate provider objects feeding different effects.
            MoneyFormatterProvider moneyFormatter = (MoneyFormatterProvider) (this.moneyFormatterProvider = new MoneyFormatterProvider(configModule));
            // Fully qualified because the factory lives in app.di; the resulting effect is cached
            // and later read by PaymentStateFactory.
            this.paymentMethodDetailsEffectProvider = DoubleCheck.provider(app.di.ScreenProviderFactory.create(this.stateStoreProvider, this.getPaymentMethodProvider, savePreferredPaymentMethod, this.formatPaymentMethodProvider, moneyFormatter));
            MetricsProvider rangeFormatter = (MetricsProvider) (this.rangeFormatterProvider = new MetricsProvider(paymentModule));
            // Written with its package because inside ComponentImpl the simple name
            // PaymentProvider resolves to the nested class below that returns a ClockSource.
            this.paymentSummaryEffectProvider = DoubleCheck.provider(app.di.PaymentProvider.create(this.stateStoreProvider, this.clockSourceProvider, this.dateFormatterProvider, rangeFormatter, this.addressFormatterProvider));
            // priceApiProvider is assigned inline from the combined API; the cached price effect
            // also feeds the payment state.
            this.priceEffectProvider = DoubleCheck.provider(PriceEffectFactory.create(this.priceApiProvider = PriceApiFactory.create(this.combinedApiProvider), this.trackerProvider));
            // Product price and availability both read the selected product and the combined API;
            // neither is cached at this level.
            this.productPriceProvider = ProductPriceFactory.create(this.combinedApiProvider, this.getSelectedProductProvider);
            ProductAvailabilityFactory productAvailability = (ProductAvailabilityFactory) (this.productAvailabilityProvider = ProductAvailabilityFactory.create(this.getSelectedProductProvider, this.combinedApiProvider));
            this.productPriceEffectProvider = DoubleCheck.provider(ProductPriceEffectFactory.create(this.bookingRulesProvider, this.productPriceProvider, productAvailability, this.stateStoreProvider));
            // analyticsTrackerProvider returns analyticsModule.analyticsTracker(), typed as
            // RideObserver.
            this.analyticsEffectProvider = DoubleCheck.provider(AnalyticsEffectFactory.create(this.analyticsTrackerProvider = new TrackerProvider(analyticsModule)));
            this.bootstrapRepositoryProvider = new CurrencyProvider(trackingModule);
            ExperimentProvider geoRepo = (ExperimentProvider) (this.geoRepoProvider = new ExperimentProvider(geoModule));
            // regionConfigProvider is built from the bootstrap repository, geo repo and clock
            // source; only the region effect uses it.
            this.regionEffectProvider = DoubleCheck.provider(RegionEffectFactory.create(this.regionConfigProvider = RegionConfigFactory.create(this.bootstrapRepositoryProvider, geoRepo, this.clockSourceProvider), this.notificationSenderProvider));
            // All 22 effect handlers bound into one set
            this.effectsProvider = SetFactory.builder(22, 0).addProvider(this.notificationEffectProvider).addProvider(this.bookingEffectProvider).addProvider(this.addressEffectProvider).addProvider(this.closeEffectProvider).addProvider(this.locationEffectProvider).addProvider(this.backEffectProvider).addProvider(this.loggingEffectProvider).addProvider(this.productEffectProvider).addProvider(this.timerEffectProvider).addProvider(this.scheduleEffectProvider).addProvider(this.rulesEffectProvider).addProvider(this.savedLocationEffectProvider).addProvider(this.createBookingEffectProvider).addProvider(this.onboardingEffectProvider).addProvider(this.paymentSelectionEffectProvider).addProvider(this.providerListEffectProvider)
                    .addProvider(this.paymentMethodDetailsEffectProvider).addProvider(this.paymentSummaryEffectProvider).addProvider(this.priceEffectProvider).addProvider(this.productPriceEffectProvider).addProvider(this.analyticsEffectProvider).addProvider(this.regionEffectProvider).build();
            // productStateProvider wraps the product effect in a cached state object, and product
            // items are derived from that state.
            this.productItemsProvider = ProductItemsFactory.create(this.productStateProvider = DoubleCheck.provider(ProductStateFactory.create(this.productEffectProvider)));
            // Timer and schedule items read their effects directly, without an intermediate state
            // binding.
            this.timerItemsProvider = TimerItemsFactory.create(this.timerEffectProvider);
            this.scheduleItemsProvider = ScheduleItemsFactory.create(this.scheduleEffectProvider);
            // sessionModule, a LoungeSelectorFactory instance defaulted by the builder, is passed
            // as the module argument for the rules items and the rules header.
            this.rulesItemsProvider = RulesItemsFactory.create(sessionModule, this.rulesEffectProvider);
        }

        /**
         * Continues wiring with fields from the first method; every provider read here must
         * already be non-null. It ends by assigning screenViewModelProvider, so no binding can be
         * added after that last line and still reach the view model.
         */
        private void initializeBindingsUntilBookingEditor(final AppModule appModule, final NetworkModule networkModule, final BookingFactoryModule storageModule, final DatabaseModule databaseModule, final PassengerDatabaseModule cacheModule, final LoungeSelectorFactory sessionModule, final BookingApiModule apiModule, final AnalyticsModule analyticsModule, final AppGraph authModule, final ApiModule appDeps, final UiModule uiModule, final ServiceLocator configModule, final SyncModule syncModule, final MarketingComponent locationModule, final NotificationModule notificationModule, final AlarmModule alarmModule, final LocaleModule localeModule, final KeyModule keyModule, final MediaModule mediaModule, final StorageModule fileModule, final ClientModule trackingModule, final PaymentModule paymentModule, final AddressFormatProvider workModule, final GeoModule geoModule) {
            this.rulesHeaderProvider = RulesHeaderFactory.create(sessionModule, this.rulesEffectProvider);
            this.rulesFooterProvider = RulesFooterFactory.create(this.rulesEffectProvider);
            this.bookingSummaryItemsProvider = BookingSummaryItemsFactory.create(this.bookingEffectProvider);
            this.providerItemsProvider = ProviderItemsFactory.create(this.providerListEffectProvider);
            // Payment state merges the checkout plug-in, payment method details, payment summary
            // and price effects, and is cached; payment items are derived from it.
            PaymentItemsFactory paymentItems = (PaymentItemsFactory) (this.paymentItemsProvider = PaymentItemsFactory.create(this.paymentStateProvider = DoubleCheck.provider(PaymentStateFactory.create(this.paymentSelectionEffectProvider, this.paymentMethodDetailsEffectProvider, this.paymentSummaryEffectProvider, this.priceEffectProvider))));
            // The list effect takes the state store plus nine item providers; both the list effect
            // and the list state wrapping it are cached, so one list state object serves the view
            // model.
            this.listStateProvider = DoubleCheck.provider(ListStateFactory.create(this.listEffectProvider = DoubleCheck.provider(ListEffectFactory.create(this.stateStoreProvider, this.productItemsProvider, this.timerItemsProvider, this.scheduleItemsProvider, this.rulesItemsProvider, this.rulesHeaderProvider, this.rulesFooterProvider, this.bookingSummaryItemsProvider, this.providerItemsProvider, paymentItems))));
            // Tracking, router and session effects are not in the 22-element set; they reach the
            // screen only through the action dispatcher below.
            this.trackingEffectProvider = DoubleCheck.provider(TrackingEffectFactory.create(this.trackerProvider));
            this.routerEffectProvider = DoubleCheck.provider(RouterEffectFactory.create(this.routerProvider));
            // sessionEffect reuses the cached session flags, so it shares them with payment method
            // and onboarding effects.
            Provider sessionEffect = this.sessionEffectProvider = DoubleCheck.provider(SessionEffectFactory.create(this.sessionFlagsProvider));
            Provider trackingEffect = this.trackingEffectProvider;
            Provider routerEffect = this.routerEffectProvider;
            Provider loggingEffect = this.loggingEffectProvider;
            Provider backEffect = this.backEffectProvider;
            // The dispatcher gets eleven arguments; the same back-effect provider fills two
            // consecutive parameters, so both resolve to one cached instance.
            this.actionDispatcherProvider = DoubleCheck.provider(ActionDispatcherFactory.create(trackingEffect, routerEffect, loggingEffect, backEffect, backEffect, this.timerEffectProvider, this.scheduleEffectProvider, this.rulesEffectProvider, this.paymentMethodEffectProvider, this.onboardingEffectProvider, sessionEffect));
            // backgroundSchedulerProvider calls appDeps.backgroundScheduler() and is used only by
            // the share effect.
            BackgroundDispatcherProvider backgroundScheduler = (BackgroundDispatcherProvider) (this.backgroundSchedulerProvider = new BackgroundDispatcherProvider(appDeps));
            this.shareEffectProvider = DoubleCheck.provider(ShareEffectFactory.create(this.stateStoreProvider, this.bookingRulesProvider, this.addressFormatterProvider, backgroundScheduler));
            // shareServiceProvider comes from apiModule, the default BookingApiModule instance,
            // and is not cached at this level.
            ProvideShareServiceFactory shareService = (ProvideShareServiceFactory) (this.shareServiceProvider = ProvideShareServiceFactory.create(apiModule));
            Provider shareLinkEffect = this.shareLinkEffectProvider = DoubleCheck.provider(ShareLinkEffectFactory.create(this.stateStoreProvider, shareService));
            // User actions route to close, share, share link, saved location, product price and
            // product effects; the share effects appear only here.
            this.userActionHandlerProvider = DoubleCheck.provider(UserActionHandlerFactory.create(this.closeEffectProvider, this.shareEffectProvider, shareLinkEffect, this.savedLocationEffectProvider, this.productPriceEffectProvider, this.productEffectProvider));
            // uiComponentProvider calls uiModule.uiComponent() on each get(); the marketing effect
            // is its only consumer.
            this.uiComponentProvider = new AudioProvider(uiModule);
            // streamMarketingMessagesProvider reads getInboxMarketingMessagesStreamAction() from
            // locationModule, a MarketingComponent.
            LoggingPolicyProvider streamMarketingMessages = (LoggingPolicyProvider) (this.streamMarketingMessagesProvider = new LoggingPolicyProvider(locationModule));
            this.marketingEffectProvider = DoubleCheck.provider(MarketingEffectFactory.create(this.stateStoreProvider, this.uiComponentProvider, streamMarketingMessages));
            Provider permissionEffect = this.permissionEffectProvider = DoubleCheck.provider(PermissionEffectFactory.create(this.stateStoreProvider));
            Provider marketingEffect = this.marketingEffectProvider;
            Provider locationEffect = this.locationEffectProvider;
            Provider backEffectAgain = this.backEffectProvider;
            // The lifecycle handler takes marketing, location, back (in two consecutive slots,
            // same cached instance), permission and product effects, so the product effect is
            // shared by the set, user action handler and this handler.
            Provider lifecycleHandler = this.lifecycleHandlerProvider = DoubleCheck.provider(LifecycleHandlerFactory.create(marketingEffect, locationEffect, backEffectAgain, backEffectAgain, permissionEffect, this.productEffectProvider));
            // Final assembly: the view model receives the state store, screen arguments, the
            // effect set, list state, action dispatcher, user action handler and lifecycle
            // handler. Because effectsProvider is not cached, the view model gets its set once at
            // creation, and that is the set it keeps.
            this.screenViewModelProvider = DoubleCheck.provider(MapViewModelFactory.create(this.stateStoreProvider, this.screenArgsProvider, this.effectsProvider, this.listStateProvider, this.actionDispatcherProvider, this.userActionHandlerProvider, lifecycleHandler));
        }

        /**
         * Every nested class below follows one pattern: it holds a single module and, on each
         * get(), calls one method on it without caching. checkNotNullFromComponent throws
         * NullPointerException if the module returns null, so a missing dependency fails at first
         * use rather than at build(). This one returns notificationModule.locationService() for
         * the state store and location effect.
         */
        private static final class ApiServiceProvider implements Provider<FlowSource> {
            private final NotificationModule notificationModule;

            ApiServiceProvider(NotificationModule notificationModule) {
                this.notificationModule = notificationModule;
            }

            @Override
            public FlowSource get() {
                return Preconditions.checkNotNullFromComponent(notificationModule.locationService());
            }
        }

        /**
         * Returns alarmModule.notificationSender(); notification, schedule, create-booking and
         * region effects all share this provider object.
         */
        private static final class UserProvider implements Provider<NotificationSender> {
            private final AlarmModule alarmModule;

            UserProvider(AlarmModule alarmModule) {
                this.alarmModule = alarmModule;
            }

            @Override
            public NotificationSender get() {
                return Preconditions.checkNotNullFromComponent(alarmModule.notificationSender());
            }
        }

        /**
         * Source of the combined API for six API-backed factories; caching, where any, happens in
         * the wrappers around those factories, not here.
         */
        private static final class PlayerProvider implements Provider<CombinedApi> {
            private final StorageModule fileModule;

            PlayerProvider(StorageModule fileModule) {
                this.fileModule = fileModule;
            }

            @Override
            public CombinedApi get() {
                return Preconditions.checkNotNullFromComponent(fileModule.combinedApi());
            }
        }

        /**
         * Supplies the Application object that the cached passenger database provider receives.
         */
        private static final class ApplicationProvider implements Provider<Application> {
            private final ApiModule appDeps;

            ApplicationProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public Application get() {
                return Preconditions.checkNotNullFromComponent(appDeps.application());
            }
        }

        /**
         * Named ClockProvider but returns appDeps.appDispatchers() as AppDispatchers; used by the
         * passenger repository and passenger profile.
         */
        private static final class ClockProvider implements Provider<AppDispatchers> {
            private final ApiModule appDeps;

            ClockProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public AppDispatchers get() {
                return Preconditions.checkNotNullFromComponent(appDeps.appDispatchers());
            }
        }

        /**
         * Returns paymentModule.dateFormatter(); one of three PaymentModule-backed providers with
         * the clock source and range formatter.
         */
        private static final class DaoProvider implements Provider<DateFormatter> {
            private final PaymentModule paymentModule;

            DaoProvider(PaymentModule paymentModule) {
                this.paymentModule = paymentModule;
            }

            @Override
            public DateFormatter get() {
                return Preconditions.checkNotNullFromComponent(paymentModule.dateFormatter());
            }
        }

        /**
         * Returns configModule.getPaymentCustomerAction() typed as GetPaymentMethodTypesAction,
         * which the payment methods repository receives.
         */
        private static final class DatabaseProvider implements Provider<GetPaymentMethodTypesAction> {
            private final ServiceLocator configModule;

            DatabaseProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public GetPaymentMethodTypesAction get() {
                return Preconditions.checkNotNullFromComponent(configModule.getPaymentCustomerAction());
            }
        }

        /**
         * Returns configModule.getGetPaymentMethodsAction(); the payment methods repository
         * receives it.
         */
        private static final class ServerProvider implements Provider<GetPaymentMethodsAction> {
            private final ServiceLocator configModule;

            ServerProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public GetPaymentMethodsAction get() {
                return Preconditions.checkNotNullFromComponent(configModule.getGetPaymentMethodsAction());
            }
        }

        /**
         * Returns configModule.getPaymentRecipientAction() typed as SelectionMapper, passed to the
         * payment methods repository.
         */
        private static final class LoggerProvider implements Provider<SelectionMapper> {
            private final ServiceLocator configModule;

            LoggerProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public SelectionMapper get() {
                return Preconditions.checkNotNullFromComponent(configModule.getPaymentRecipientAction());
            }
        }

        /**
         * Returns authModule.getSelectedProductAction(); feeds the product mapper, product effect,
         * product price and availability.
         */
        private static final class CryptoProvider implements Provider<GetSelectedProductAction> {
            private final AppGraph authModule;

            CryptoProvider(AppGraph authModule) {
                this.authModule = authModule;
            }

            @Override
            public GetSelectedProductAction get() {
                return Preconditions.checkNotNullFromComponent(authModule.getSelectedProductAction());
            }
        }

        /**
         * Shared preferences source for both the payment and onboarding preference bindings, each
         * cached separately in appModule-based factories.
         */
        private static final class SharedPrefsProvider implements Provider<SharedPreferences> {
            private final ApiModule appDeps;

            SharedPrefsProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNullFromComponent(appDeps.sharedPreferences());
            }
        }

        private static final class ContextProvider implements Provider<Context> {
            private final ApiModule appDeps;

            ContextProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(appDeps.context());
            }
        }

        /**
         * Each get() re-reads localeModule.locale(), but the localized context that consumes it is
         * SingleCheck-cached, so only the first read affects that binding.
         */
        private static final class LocaleProvider implements Provider<Locale> {
            private final LocaleModule localeModule;

            LocaleProvider(LocaleModule localeModule) {
                this.localeModule = localeModule;
            }

            @Override
            public Locale get() {
                return Preconditions.checkNotNullFromComponent(localeModule.locale());
            }
        }

        private static final class ConfigProvider implements Provider<AddressFormatter> {
            private final AddressFormatProvider addressFormatProvider;

            ConfigProvider(AddressFormatProvider addressFormatProvider) {
                this.addressFormatProvider = addressFormatProvider;
            }

            @Override
            public AddressFormatter get() {
                return Preconditions.checkNotNullFromComponent(addressFormatProvider.addressFormatter());
            }
        }

        /**
         * The io scheduler used by the address text formatter; it and the main and background
         * scheduler providers are distinct classes that call different appDeps methods for the
         * same Scheduler type.
         */
        private static final class SchedulerProvider implements Provider<Scheduler> {
            private final ApiModule appDeps;

            SchedulerProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public Scheduler get() {
                return Preconditions.checkNotNullFromComponent(appDeps.ioScheduler());
            }
        }

        /**
         * Returns appDeps.mainScheduler(), consumed by the address and create-booking effects.
         */
        private static final class DefaultDispatcherProvider implements Provider<Scheduler> {
            private final ApiModule appDeps;

            DefaultDispatcherProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public Scheduler get() {
                return Preconditions.checkNotNullFromComponent(appDeps.mainScheduler());
            }
        }

        /**
         * Returns notificationModule.locationPrefs() typed as RequestLocationPermissionAction for
         * the location effect.
         */
        private static final class ImageLoaderProvider implements Provider<RequestLocationPermissionAction> {
            private final NotificationModule notificationModule;

            ImageLoaderProvider(NotificationModule notificationModule) {
                this.notificationModule = notificationModule;
            }

            @Override
            public RequestLocationPermissionAction get() {
                return Preconditions.checkNotNullFromComponent(notificationModule.locationPrefs());
            }
        }

        /**
         * Returns clientModule.bootstrapRepository(), the first input to the region config.
         */
        private static final class CurrencyProvider implements Provider<BootstrapRepository> {
            private final ClientModule clientModule;

            CurrencyProvider(ClientModule clientModule) {
                this.clientModule = clientModule;
            }

            @Override
            public BootstrapRepository get() {
                return Preconditions.checkNotNullFromComponent(clientModule.bootstrapRepository());
            }
        }

        /**
         * The clock source for seven bindings; since it is uncached, a ClockSource swapped inside
         * paymentModule would be seen on the next get() of any uncached consumer.
         */
        private static final class PaymentProvider implements Provider<ClockSource> {
            private final PaymentModule paymentModule;

            PaymentProvider(PaymentModule paymentModule) {
                this.paymentModule = paymentModule;
            }

            @Override
            public ClockSource get() {
                return Preconditions.checkNotNullFromComponent(paymentModule.clockSource());
            }
        }

        /**
         * Returns geoModule.geoRepo() typed as NotificationManager; the region config is its only
         * consumer.
         */
        private static final class ExperimentProvider implements Provider<NotificationManager> {
            private final GeoModule geoModule;

            ExperimentProvider(GeoModule geoModule) {
                this.geoModule = geoModule;
            }

            @Override
            public NotificationManager get() {
                return Preconditions.checkNotNullFromComponent(geoModule.geoRepo());
            }
        }

        /**
         * Returns analyticsModule.analyticsTracker() typed as RideObserver, distinct from the
         * appModule tracker used by most effects.
         */
        private static final class TrackerProvider implements Provider<RideObserver> {
            private final AnalyticsModule analyticsModule;

            TrackerProvider(AnalyticsModule analyticsModule) {
                this.analyticsModule = analyticsModule;
            }

            @Override
            public RideObserver get() {
                return Preconditions.checkNotNullFromComponent(analyticsModule.analyticsTracker());
            }
        }

        /**
         * Returns authModule.productSelectionAction() typed as SaveSelectedProductAction, used by
         * the product selection reader.
         */
        private static final class SessionProvider implements Provider<SaveSelectedProductAction> {
            private final AppGraph authModule;

            SessionProvider(AppGraph authModule) {
                this.authModule = authModule;
            }

            @Override
            public SaveSelectedProductAction get() {
                return Preconditions.checkNotNullFromComponent(authModule.productSelectionAction());
            }
        }

        /**
         * Returns syncModule.getAllProductsAction(); feeds both the product list and the selection
         * reader.
         */
        private static final class ThemeProvider implements Provider<GetAllProductsAction> {
            private final SyncModule syncModule;

            ThemeProvider(SyncModule syncModule) {
                this.syncModule = syncModule;
            }

            @Override
            public GetAllProductsAction get() {
                return Preconditions.checkNotNullFromComponent(syncModule.getAllProductsAction());
            }
        }

        /**
         * Returns the marketing message stream action for the marketing effect.
         */
        private static final class LoggingPolicyProvider implements Provider<StreamMarketingMessagesAction> {
            private final MarketingComponent locationModule;

            LoggingPolicyProvider(MarketingComponent locationModule) {
                this.locationModule = locationModule;
            }

            @Override
            public StreamMarketingMessagesAction get() {
                return Preconditions.checkNotNullFromComponent(locationModule.getInboxMarketingMessagesStreamAction());
            }
        }

        /**
         * Returns uiModule.uiComponent() for the marketing effect.
         */
        private static final class AudioProvider implements Provider<UiComponent> {
            private final UiModule uiModule;

            AudioProvider(UiModule uiModule) {
                this.uiModule = uiModule;
            }

            @Override
            public UiComponent get() {
                return Preconditions.checkNotNullFromComponent(uiModule.uiComponent());
            }
        }

        /**
         * Returns authModule.productSelectionEventSender() for the product effect;
         * ConnectivityProvider_2 below is a separate class for a payment action.
         */
        private static final class ConnectivityProvider implements Provider<ProductSelectionEventSender> {
            private final AppGraph authModule;

            ConnectivityProvider(AppGraph authModule) {
                this.authModule = authModule;
            }

            @Override
            public ProductSelectionEventSender get() {
                return Preconditions.checkNotNullFromComponent(authModule.productSelectionEventSender());
            }
        }

        /**
         * Returns appDeps.backgroundScheduler() for the share effect only.
         */
        private static final class BackgroundDispatcherProvider implements Provider<Scheduler> {
            private final ApiModule appDeps;

            BackgroundDispatcherProvider(ApiModule appDeps) {
                this.appDeps = appDeps;
            }

            @Override
            public Scheduler get() {
                return Preconditions.checkNotNullFromComponent(appDeps.backgroundScheduler());
            }
        }

        /**
         * Returns authModule.showProductSelectionAction() for the product effect.
         */
        private static final class ShareProvider implements Provider<ShowProductSelectionAction> {
            private final AppGraph authModule;

            ShareProvider(AppGraph authModule) {
                this.authModule = authModule;
            }

            @Override
            public ShowProductSelectionAction get() {
                return Preconditions.checkNotNullFromComponent(authModule.showProductSelectionAction());
            }
        }

        /**
         * Returns notificationModule.locationRepo() typed as LocationSource for the saved location
         * effect.
         */
        private static final class ReceiverProvider implements Provider<LocationSource> {
            private final NotificationModule notificationModule;

            ReceiverProvider(NotificationModule notificationModule) {
                this.notificationModule = notificationModule;
            }

            @Override
            public LocationSource get() {
                return Preconditions.checkNotNullFromComponent(notificationModule.locationRepo());
            }
        }

        /**
         * Returns mediaModule.userProfileRepository(), which the passenger profile combines with
         * passenger options.
         */
        private static final class FileProvider implements Provider<UserProfileRepository> {
            private final MediaModule mediaModule;

            FileProvider(MediaModule mediaModule) {
                this.mediaModule = mediaModule;
            }

            @Override
            public UserProfileRepository get() {
                return Preconditions.checkNotNullFromComponent(mediaModule.userProfileRepository());
            }
        }

        /**
         * Returns configModule.getPaymentErrorAction() typed as SuspendingLauncher for the
         * checkout plug-in.
         */
        private static final class FeatureFlagProvider implements Provider<SuspendingLauncher> {
            private final ServiceLocator configModule;

            FeatureFlagProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public SuspendingLauncher get() {
                return Preconditions.checkNotNullFromComponent(configModule.getPaymentErrorAction());
            }
        }

        /**
         * Returns configModule.getPaymentSelectionAction() typed as Callback; only the payment
         * method details effect uses it, through a local variable.
         */
        private static final class PaymentSelectionProvider implements Provider<Callback> {
            private final ServiceLocator configModule;

            PaymentSelectionProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public Callback get() {
                return Preconditions.checkNotNullFromComponent(configModule.getPaymentSelectionAction());
            }
        }

        /**
         * Returns configModule.getFormatPaymentMethodAction(); the payment method details effect
         * receives it.
         */
        private static final class ConnectivityProvider_2 implements Provider<FormatPaymentMethodAction> {
            private final ServiceLocator configModule;

            ConnectivityProvider_2(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public FormatPaymentMethodAction get() {
                return Preconditions.checkNotNullFromComponent(configModule.getFormatPaymentMethodAction());
            }
        }

        /**
         * Returns configModule.getMoneyFormatter(); the provider-list effect receives it through
         * getPaymentProvidersProvider.
         */
        private static final class RetryProvider implements Provider<MoneyFormatter> {
            private final ServiceLocator configModule;

            RetryProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public MoneyFormatter get() {
                return Preconditions.checkNotNullFromComponent(configModule.getMoneyFormatter());
            }
        }

        /**
         * Returns keyModule.keyManifest() typed as Logger; the checkout plug-in is its sole
         * consumer.
         */
        private static final class CacheProvider implements Provider<Logger> {
            private final KeyModule keyModule;

            CacheProvider(KeyModule keyModule) {
                this.keyModule = keyModule;
            }

            @Override
            public Logger get() {
                return Preconditions.checkNotNullFromComponent(keyModule.keyManifest());
            }
        }

        /**
         * Returns paymentModule.rangeFormatter() for the payment summary effect.
         */
        private static final class MetricsProvider implements Provider<RangeFormatter> {
            private final PaymentModule paymentModule;

            MetricsProvider(PaymentModule paymentModule) {
                this.paymentModule = paymentModule;
            }

            @Override
            public RangeFormatter get() {
                return Preconditions.checkNotNullFromComponent(paymentModule.rangeFormatter());
            }
        }

        /**
         * Returns configModule.getPaymentMethodsAction() typed as PaymentSetupUseCase, stored as
         * getPaymentMethodProvider for the payment method details effect.
         */
        private static final class EncryptedPrefsProvider implements Provider<PaymentSetupUseCase> {
            private final ServiceLocator configModule;

            EncryptedPrefsProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public PaymentSetupUseCase get() {
                return Preconditions.checkNotNullFromComponent(configModule.getPaymentMethodsAction());
            }
        }

        /**
         * Same module call as RetryProvider above; this instance goes only to the payment method
         * details effect.
         */
        private static final class MoneyFormatterProvider implements Provider<MoneyFormatter> {
            private final ServiceLocator configModule;

            MoneyFormatterProvider(ServiceLocator configModule) {
                this.configModule = configModule;
            }

            @Override
            public MoneyFormatter get() {
                return Preconditions.checkNotNullFromComponent(configModule.getMoneyFormatter());
            }
        }

    }
}
