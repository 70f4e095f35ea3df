/*
 * Builds the object graph behind AppComponent. A Builder collects thirteen modules, build() checks
 * that each is set and hands them to AppComponentImpl, and its initialize() wires the providers in
 * dependency order. Providers wrapped in DoubleCheck compute their value on the first get() and
 * return that same value afterwards, while the nested adapter classes call their module on every
 * get(). The four accessors read scoped providers, so repeated calls return one shared scope,
 * config, ride id string and ComponentApi. Most inputs flow from RideStatusKnotFactory: its scope
 * feeds the session StateFlow, which feeds several factories, and thirteen cached objects form the
 * set passed to createKnot.
 */
package app.di.core;

import kotlinx.coroutines.CoroutineScope;

import ride.RideFilterType;

import ride.CacheFactory;
import ride.CreditsOption;
import ride.DismissEvent;
import ride.ErrorEvent;
import ride.IdGenerator;
import ride.LocaleSource;
import ride.PaymentRepositoryFactory;
import ride.ProductAvailabilityContract;
import ride.RetryPolicy;
import ride.RideClock;
import ride.RideRepositoryFactory;
import ride.RideSeriesFactory;
import ride.RideSeriesViewModel;
import ride.RideStoreFactory;
import ride.StorageRepositoryFactory;
import ride.StoreRepository;

import drawer.DrawerRepository;
import network.NetworkModule;

import android.content.res.Resources;

import app.di2.ClockSource;
import app.di2.DateFormatter;
import datetime.DiComponent;
import app.di2.RangeFormatter;

import app.payment2.FormatPaymentMethodAction;
import app.payment2.MoneyFormatter;
import app.payment2.PaymentSetupUseCase;
import app.payment2.ServiceLocator;

import address.format.AddressFormatProvider;
import address.format.AddressFormatter;

import api.ApiModule;

import bootstrap.BootstrapRepository;
import client.ClientModule;

import cache.CacheModule;
import ticketing.TicketingObserver;

import context.ContextFactory;

import formatting.FormatterCombiner;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import logging.LoggerModule;

import onboarding.OnboardingModule;
import autonomous.onboarding.OnboardingSeenChecker;

import android.content.SharedPreferences;
import prefs.PrefsModule;

import ridedata.RideObserver;
import sdk.SdkFactoryModule;

import app.api.CombinedApi;
import storage.StorageModule;

import streams.FlowFactory;

/**
 * Cannot be instantiated: it is abstract and has only static and nested members, so builder() is
 * the way in.
 */
public abstract class AppComponentFactory {

    /**
     * Graph implementation whose private constructor is called only from Builder.build(); every
     * field is assigned once, during construction, by initialize().
     */
    private static final class AppComponentImpl implements AppComponent {
        /**
         * Pairs such as rideRepositoryFactory and rideRepositoryProvider, or dataSourceFactory and
         * dataSource, hold an unscoped factory and its DoubleCheck wrapper. Only the wrapper is
         * passed on to other factories or to the knot set, so each of those objects is built once
         * per component after its first successful get().
         */
        private Provider addressFormatterProvider;
        private Provider apiKeyProvider;
        private Provider appScopeProvider;
        private Provider cacheProvider;
        private Provider cacheRepository;
        private Provider cacheRepositoryProvider;
        private Provider cacheSource;
        private Provider clientFactory;
        private Provider clientProvider;
        private Provider clockProvider;
        private Provider configProvider;
        private Provider contextProvider;
        private Provider dataSource;
        private Provider dataSourceFactory;
        private Provider dateFormatterProvider;
        private Provider dispatcherProvider;
        private Provider formatPaymentMethodActionProvider;
        private Provider formatterCombinerProvider;
        private Provider httpClientFactory;
        private Provider httpClientProvider;
        private Provider idProvider;
        private Provider knotSetProvider;
        private Provider knotsProvider;
        private Provider localeProvider;
        private Provider loggerProvider;
        private Provider moneyFormatterProvider;
        private Provider networkFactoryProvider;
        private Provider onboardingProvider;
        private Provider paymentRepository;
        private Provider paymentRepositoryProvider;
        private Provider paymentSetupSource;
        private Provider rangeFormatterProvider;
        private Provider repositoryProvider;
        private Provider resourcesProvider;
        private Provider retryPolicyProvider;
        private Provider rideRepositoryFactory;
        private Provider rideRepositoryProvider;
        private Provider rideSeriesFactory;
        private Provider rideSeriesFactoryProvider;
        private Provider rideStore;
        private Provider rideStoreProvider;
        private Provider rideViewModelFactory;
        private Provider rideViewModelProvider;
        private Provider sdkFactoryProvider;
        private Provider sdkProvider;
        private Provider serviceProvider;
        private Provider sessionProvider;
        private Provider settingsProvider;
        private Provider storageProvider;
        private Provider storageRepository;
        private Provider storageRepositoryProvider;
        private Provider storeProvider;
        private Provider storeRepository;
        private Provider storeRepositoryProvider;
        private final AppComponentImpl self = this;

        /**
         * Does no work beyond initialize(); once that returns, every provider field is set and the
         * accessors can be called.
         */
        private AppComponentImpl(RideStatusKnotFactory rideStatusKnotFactory, ApiModule apiModule, ClientModule clientModule, SdkFactoryModule sdkFactoryModule, LoggerModule loggerModule, PrefsModule prefsModule, CacheModule cacheModule, ServiceLocator serviceLocator, StorageModule storageModule, NetworkModule networkModule, DiComponent diComponent, AddressFormatProvider addressFormatProvider, OnboardingModule onboardingModule) {
            initialize(rideStatusKnotFactory, apiModule, clientModule, sdkFactoryModule, loggerModule, prefsModule, cacheModule, serviceLocator, storageModule, networkModule, diComponent, addressFormatProvider, onboardingModule);
        }

        /**
         * Adapts AddressFormatProvider.addressFormatter() to a Provider for RideViewModelFactory.
         * Like every other nested adapter here it is not wrapped in DoubleCheck, so each get()
         * calls the module again, and a null from the module throws NullPointerException through
         * checkNotNullFromComponent.
         */
        private static final class AddressFormatterProvider implements Provider {
            private final AddressFormatProvider addressFormatProvider;

            AddressFormatterProvider(AddressFormatProvider addressFormatProvider) {
                this.addressFormatProvider = addressFormatProvider;
            }

            @Override
            public AddressFormatter get() {
                return (AddressFormatter) Preconditions.checkNotNullFromComponent(addressFormatProvider.addressFormatter());
            }
        }

        /**
         * Supplies the ServiceLocator's FormatPaymentMethodAction; it is stored as
         * formatPaymentMethodActionProvider and passed to RideViewModelFactory.
         */
        private static final class ApiClientProvider implements Provider {
            private final ServiceLocator serviceLocator;

            ApiClientProvider(ServiceLocator serviceLocator2) {
                this.serviceLocator = serviceLocator2;
            }

            @Override
            public FormatPaymentMethodAction get() {
                return (FormatPaymentMethodAction) Preconditions.checkNotNullFromComponent(serviceLocator.getFormatPaymentMethodAction());
            }
        }

        /**
         * Supplies the ServiceLocator's MoneyFormatter to RideViewModelFactory.
         */
        private static final class MoneyFormatterProvider implements Provider {
            private final ServiceLocator serviceLocator;

            MoneyFormatterProvider(ServiceLocator serviceLocator2) {
                this.serviceLocator = serviceLocator2;
            }

            @Override
            public MoneyFormatter get() {
                return (MoneyFormatter) Preconditions.checkNotNullFromComponent(serviceLocator.getMoneyFormatter());
            }
        }

        /**
         * Supplies CacheModule.pageCache() as a TicketingObserver; RideSeriesViewModel.create
         * builds cacheRepository from it, and the cached result joins the knot set.
         */
        private static final class CacheProvider implements Provider {
            private final CacheModule cacheModule;

            CacheProvider(CacheModule cacheModule) {
                this.cacheModule = cacheModule;
            }

            @Override
            public TicketingObserver get() {
                return (TicketingObserver) Preconditions.checkNotNullFromComponent(cacheModule.pageCache());
            }
        }

        /**
         * Supplies the DiComponent's DateFormatter, which FormatterCombiner and
         * RideViewModelFactory both read.
         */
        private static final class ClockProvider implements Provider {
            private final DiComponent diComponent;

            ClockProvider(DiComponent diComponent2) {
                this.diComponent = diComponent2;
            }

            @Override
            public DateFormatter get() {
                return (DateFormatter) Preconditions.checkNotNullFromComponent(diComponent.dateFormatter());
            }
        }

        /**
         * Supplies ApiModule.resources() as Android Resources to RideViewModelFactory.
         */
        private static final class ContextProvider implements Provider {
            private final ApiModule apiModule;

            ContextProvider(ApiModule apiModule2) {
                this.apiModule = apiModule2;
            }

            @Override
            public Resources get() {
                return (Resources) Preconditions.checkNotNullFromComponent(apiModule.resources());
            }
        }

        /**
         * Supplies PrefsModule.prefs() as SharedPreferences to RideStoreFactory.
         */
        private static final class LoggerProvider implements Provider {
            private final PrefsModule prefsModule;

            LoggerProvider(PrefsModule prefsModule2) {
                this.prefsModule = prefsModule2;
            }

            @Override
            public SharedPreferences get() {
                return (SharedPreferences) Preconditions.checkNotNullFromComponent(prefsModule.prefs());
            }
        }

        /**
         * Supplies the DiComponent's RangeFormatter, read alongside the DateFormatter by
         * FormatterCombiner and RideViewModelFactory.
         */
        private static final class NetworkProvider implements Provider {
            private final DiComponent diComponent;

            NetworkProvider(DiComponent diComponent2) {
                this.diComponent = diComponent2;
            }

            @Override
            public RangeFormatter get() {
                return (RangeFormatter) Preconditions.checkNotNullFromComponent(diComponent.rangeFormatter());
            }
        }

        /**
         * Supplies ServiceLocator.getPaymentMethodsAction() as a PaymentSetupUseCase to
         * PaymentRepositoryFactory.
         */
        private static final class PrefsProvider implements Provider {
            private final ServiceLocator serviceLocator;

            PrefsProvider(ServiceLocator serviceLocator2) {
                this.serviceLocator = serviceLocator2;
            }

            @Override
            public PaymentSetupUseCase get() {
                return (PaymentSetupUseCase) Preconditions.checkNotNullFromComponent(serviceLocator.getPaymentMethodsAction());
            }
        }

        /**
         * Supplies OnboardingModule.onboardingStates() as an OnboardingSeenChecker to
         * RideSeriesFactory.
         */
        private static final class RootProvider implements Provider {
            private final OnboardingModule onboardingModule;

            RootProvider(OnboardingModule onboardingModule2) {
                this.onboardingModule = onboardingModule2;
            }

            @Override
            public OnboardingSeenChecker get() {
                return (OnboardingSeenChecker) Preconditions.checkNotNullFromComponent(onboardingModule.onboardingStates());
            }
        }

        /**
         * Supplies NetworkModule.networkFactory() as a DrawerRepository to RideViewModelFactory.
         */
        private static final class NetworkFactoryProvider implements Provider {
            private final NetworkModule networkModule;

            NetworkFactoryProvider(NetworkModule networkModule2) {
                this.networkModule = networkModule2;
            }

            @Override
            public DrawerRepository get() {
                return (DrawerRepository) Preconditions.checkNotNullFromComponent(networkModule.networkFactory());
            }
        }

        /**
         * Supplies SdkFactoryModule.sdkFactory() as a RideObserver to ProductAvailabilityContract.
         */
        private static final class SdkFactoryProvider implements Provider {
            private final SdkFactoryModule sdkFactoryModule;

            SdkFactoryProvider(SdkFactoryModule sdkFactoryModule2) {
                this.sdkFactoryModule = sdkFactoryModule2;
            }

            @Override
            public RideObserver get() {
                return (RideObserver) Preconditions.checkNotNullFromComponent(sdkFactoryModule.sdkFactory());
            }
        }

        /**
         * Supplies ClientModule.bootstrapRepository(); both ContextFactory and
         * ProductAvailabilityContract read it.
         */
        private static final class SdkProvider implements Provider {
            private final ClientModule clientModule;

            SdkProvider(ClientModule clientModule2) {
                this.clientModule = clientModule2;
            }

            @Override
            public BootstrapRepository get() {
                return (BootstrapRepository) Preconditions.checkNotNullFromComponent(clientModule.bootstrapRepository());
            }
        }

        /**
         * Supplies the DiComponent's ClockSource to ProductAvailabilityContract and
         * RideViewModelFactory.
         */
        private static final class SettingsProvider implements Provider {
            private final DiComponent diComponent;

            SettingsProvider(DiComponent diComponent2) {
                this.diComponent = diComponent2;
            }

            @Override
            public ClockSource get() {
                return (ClockSource) Preconditions.checkNotNullFromComponent(diComponent.clockSource());
            }
        }

        /**
         * Supplies StorageModule.combinedApi() to StorageRepositoryFactory.
         */
        private static final class StorageProvider implements Provider {
            private final StorageModule storageModule;

            StorageProvider(StorageModule storageModule2) {
                this.storageModule = storageModule2;
            }

            @Override
            public CombinedApi get() {
                return (CombinedApi) Preconditions.checkNotNullFromComponent(storageModule.combinedApi());
            }
        }

        /**
         * Returns the CoroutineScope from the module's createStatusQuery(). Because it is cached,
         * callers share one scope with SessionProvider, FlowFactory, RideRepositoryFactory and
         * RideStoreFactory.
         */
        public CoroutineScope getAppScope() {
            return (CoroutineScope) appScopeProvider.get();
        }

        /**
         * Cached result of the module's getRideMode(), so repeated calls return the same
         * RideFilterType.
         */
        public RideFilterType getConfig() {
            return (RideFilterType) configProvider.get();
        }

        /**
         * Returns the string from the module's getRideId(), cached on the first call. The same
         * provider also feeds ProductAvailabilityContract and RideStoreFactory.
         */
        public String getApiKey() {
            return (String) apiKeyProvider.get();
        }

        /**
         * Returns the object RideViewModelFactory builds, created on the first call and returned
         * as the same instance afterwards.
         */
        public ComponentApi getComponent() {
            return (ComponentApi) rideViewModelProvider.get();
        }

        /**
         * Order matters throughout: each create() or constructor receives a field's current value,
         * so a provider must be assigned before any line that passes it on. For example, creating
         * SessionProvider before appScopeProvider is set would hand it null.
         */
        private void initialize(RideStatusKnotFactory rideStatusKnotFactory, ApiModule apiModule, ClientModule clientModule, SdkFactoryModule sdkFactoryModule, LoggerModule loggerModule, PrefsModule prefsModule, CacheModule cacheModule, ServiceLocator serviceLocator, StorageModule storageModule, NetworkModule networkModule, DiComponent diComponent, AddressFormatProvider addressFormatProvider, OnboardingModule onboardingModule) {
            // The ride id string is cached here, before ProductAvailabilityContract and
            // RideStoreFactory receive this provider below.
            this.apiKeyProvider = DoubleCheck.provider(StringProvider.create(rideStatusKnotFactory));
            this.configProvider = DoubleCheck.provider(ConfigProvider.create(rideStatusKnotFactory));
            // A local keeps the cached ErrorHandler from createSignaler. DismissEvent,
            // StoreRepository, RideRepositoryFactory and RideViewModelFactory all receive this one
            // provider, so they share a single instance.
            Provider store = DoubleCheck.provider(StoreProvider.create(rideStatusKnotFactory));
            this.storeProvider = store;
            // DismissEvent's factory is built on that provider and cached as dataSource, the first
            // member of the knot set.
            this.dataSourceFactory = DismissEvent.create(store);
            this.dataSource = DoubleCheck.provider(this.dataSourceFactory);
            // Six factories that take no inputs, each cached so that the knot set holds one
            // instance of each.
            this.repositoryProvider = DoubleCheck.provider(CreditsOption.create());
            this.dispatcherProvider = DoubleCheck.provider(CacheFactory.create());
            this.cacheProvider = DoubleCheck.provider(RideClock.create());
            this.clockProvider = DoubleCheck.provider(IdGenerator.create());
            this.idProvider = DoubleCheck.provider(LocaleSource.create());
            this.localeProvider = DoubleCheck.provider(ErrorEvent.create());
            // The scope must exist before SessionProvider, FlowFactory, RideRepositoryFactory and
            // RideStoreFactory are created below.
            this.appScopeProvider = DoubleCheck.provider(ScopeProvider.create(rideStatusKnotFactory));
            // The StateFlow from startStatusSync is cached on the first get, so FlowFactory,
            // RideRepositoryFactory, RideStoreFactory and PaymentRepositoryFactory share one flow.
            this.sessionProvider = DoubleCheck.provider(SessionProvider.create(rideStatusKnotFactory, this.appScopeProvider));
            this.httpClientFactory = FlowFactory.create(this.sessionProvider, this.appScopeProvider);
            this.httpClientProvider = DoubleCheck.provider(this.httpClientFactory);
            // The BootstrapRepository adapter reaches ProductAvailabilityContract twice: directly,
            // and wrapped by ContextFactory.
            SdkProvider sdkProvider = new SdkProvider(clientModule);
            this.sdkProvider = sdkProvider;
            this.contextProvider = ContextFactory.create(sdkProvider);
            SdkFactoryProvider sdkFactoryProvider = new SdkFactoryProvider(sdkFactoryModule);
            this.sdkFactoryProvider = sdkFactoryProvider;
            SettingsProvider settingsProvider = new SettingsProvider(diComponent);
            this.settingsProvider = settingsProvider;
            // ProductAvailabilityContract takes its five providers by position; its cached result
            // joins the knot set.
            this.clientFactory = ProductAvailabilityContract.create(this.sdkProvider, this.contextProvider, this.apiKeyProvider, sdkFactoryProvider, settingsProvider);
            this.clientProvider = DoubleCheck.provider(this.clientFactory);
            // StoreRepository is built on the same cached ErrorHandler as dataSource.
            this.storeRepository = StoreRepository.create(this.storeProvider);
            this.storeRepositoryProvider = DoubleCheck.provider(this.storeRepository);
            this.storageProvider = new StorageProvider(storageModule);
            this.storageRepository = StorageRepositoryFactory.create(this.storageProvider);
            this.storageRepositoryProvider = DoubleCheck.provider(this.storageRepository);
            this.retryPolicyProvider = DoubleCheck.provider(RetryPolicy.create());
            this.cacheSource = new CacheProvider(cacheModule);
            this.cacheRepository = RideSeriesViewModel.create(this.cacheSource);
            this.cacheRepositoryProvider = DoubleCheck.provider(this.cacheRepository);
            // The set lists thirteen individual providers, matching the first builder argument,
            // and no collection providers, matching the second. Each get() builds the set from the
            // current provider values. All thirteen are cached, so the elements are the same
            // objects every time, and any two that are equal collapse into one entry.
            this.knotSetProvider = SetFactory.builder(13, 0).addProvider(this.dataSource).addProvider(this.repositoryProvider).addProvider(this.dispatcherProvider).addProvider(this.cacheProvider).addProvider(this.clockProvider).addProvider(this.idProvider).addProvider(this.localeProvider).addProvider(this.httpClientProvider).addProvider(this.clientProvider).addProvider(this.storeRepositoryProvider).addProvider(this.storageRepositoryProvider).addProvider(this.retryPolicyProvider).addProvider(this.cacheRepositoryProvider).build();
            // createKnot receives that set on the first get(), and the resulting Knot is cached
            // for RideSeriesFactory and RideViewModelFactory.
            this.knotsProvider = DoubleCheck.provider(SetProvider.create(rideStatusKnotFactory, this.knotSetProvider));
            // These adapters stay unscoped, so each downstream get() calls its module method
            // again.
            this.resourcesProvider = new ContextProvider(apiModule);
            this.dateFormatterProvider = new ClockProvider(diComponent);
            this.rangeFormatterProvider = new NetworkProvider(diComponent);
            this.addressFormatterProvider = new AddressFormatterProvider(addressFormatProvider);
            this.moneyFormatterProvider = new MoneyFormatterProvider(serviceLocator);
            this.formatPaymentMethodActionProvider = new ApiClientProvider(serviceLocator);
            this.networkFactoryProvider = new NetworkFactoryProvider(networkModule);
            // FormatterCombiner is not cached; it is passed straight on as RideRepositoryFactory's
            // formatter argument.
            FormatterCombiner formatterCombiner = FormatterCombiner.create(this.dateFormatterProvider, this.rangeFormatterProvider);
            this.formatterCombinerProvider = formatterCombiner;
            // RideRepositoryFactory combines the ContextFactory output, the combined formatters,
            // the shared ErrorHandler, the session flow and the scope; its cached result goes to
            // RideViewModelFactory.
            this.rideRepositoryFactory = RideRepositoryFactory.create(this.contextProvider, formatterCombiner, this.storeProvider, this.sessionProvider, this.appScopeProvider);
            this.rideRepositoryProvider = DoubleCheck.provider(this.rideRepositoryFactory);
            LoggerProvider loggerProvider = new LoggerProvider(prefsModule);
            this.loggerProvider = loggerProvider;
            // RideStoreFactory receives the ride id string, SharedPreferences, the session flow
            // and the scope.
            this.rideStore = RideStoreFactory.create(this.apiKeyProvider, loggerProvider, this.sessionProvider, this.appScopeProvider);
            this.rideStoreProvider = DoubleCheck.provider(this.rideStore);
            this.paymentSetupSource = new PrefsProvider(serviceLocator);
            // PaymentRepositoryFactory pairs the PaymentSetupUseCase with the session flow.
            this.paymentRepository = PaymentRepositoryFactory.create(this.paymentSetupSource, this.sessionProvider);
            this.paymentRepositoryProvider = DoubleCheck.provider(this.paymentRepository);
            this.onboardingProvider = new RootProvider(onboardingModule);
            // RideSeriesFactory combines the onboarding checker with the single cached Knot.
            this.rideSeriesFactory = RideSeriesFactory.create(this.onboardingProvider, this.knotsProvider);
            this.rideSeriesFactoryProvider = DoubleCheck.provider(this.rideSeriesFactory);
            // Fourteen providers are passed by position. Every field has the raw Provider type, so
            // swapping two arguments still compiles but injects the wrong object.
            this.rideViewModelFactory = RideViewModelFactory.create(this.knotsProvider, this.storeProvider, this.resourcesProvider, this.dateFormatterProvider, this.rangeFormatterProvider, this.addressFormatterProvider, this.moneyFormatterProvider, this.formatPaymentMethodActionProvider, this.settingsProvider, this.networkFactoryProvider, this.rideRepositoryProvider, this.rideStoreProvider, this.paymentRepositoryProvider, this.rideSeriesFactoryProvider);
            // Cached, so getComponent returns one ComponentApi for as long as this component
            // exists.
            this.rideViewModelProvider = DoubleCheck.provider(this.rideViewModelFactory);
            this.serviceProvider = DoubleCheck.provider(ServiceProvider.create(rideStatusKnotFactory));
        }
    }

    /**
     * Each setter rejects null at once with NullPointerException and returns this for chaining.
     * Calling a setter twice keeps the later value.
     */
    public static final class Builder {
        private AddressFormatProvider addressFormatProvider;
        private ApiModule apiModule;
        private ClientModule clientModule;
        private DiComponent diComponent;
        private LoggerModule loggerModule;
        private NetworkModule networkModule;
        private OnboardingModule onboardingModule;
        private PrefsModule prefsModule;
        private SdkFactoryModule sdkFactoryModule;
        private ServiceLocator serviceLocator;
        private StorageModule storageModule;
        private CacheModule cacheModule;
        private RideStatusKnotFactory rideStatusKnotFactory;

        private Builder() {
        }

        /**
         * Each of the thirteen modules must have been set; a missing one throws
         * IllegalStateException naming its class. The Builder keeps its values after build(), so a
         * second call makes an independent component over the same module instances.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(rideStatusKnotFactory, RideStatusKnotFactory.class);
            Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
            Preconditions.checkBuilderRequirement(clientModule, ClientModule.class);
            Preconditions.checkBuilderRequirement(sdkFactoryModule, SdkFactoryModule.class);
            Preconditions.checkBuilderRequirement(loggerModule, LoggerModule.class);
            Preconditions.checkBuilderRequirement(prefsModule, PrefsModule.class);
            Preconditions.checkBuilderRequirement(cacheModule, CacheModule.class);
            Preconditions.checkBuilderRequirement(serviceLocator, ServiceLocator.class);
            Preconditions.checkBuilderRequirement(storageModule, StorageModule.class);
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            Preconditions.checkBuilderRequirement(diComponent, DiComponent.class);
            Preconditions.checkBuilderRequirement(addressFormatProvider, AddressFormatProvider.class);
            Preconditions.checkBuilderRequirement(onboardingModule, OnboardingModule.class);
            return new AppComponentImpl(rideStatusKnotFactory, apiModule, clientModule, sdkFactoryModule, loggerModule, prefsModule, cacheModule, serviceLocator, storageModule, networkModule, diComponent, addressFormatProvider, onboardingModule);
        }

        public Builder setTheme(AddressFormatProvider addressFormatProvider) {
            this.addressFormatProvider = (AddressFormatProvider) Preconditions.checkNotNull(addressFormatProvider);
            return this;
        }

        public Builder setRoot(OnboardingModule onboardingModule) {
            this.onboardingModule = (OnboardingModule) Preconditions.checkNotNull(onboardingModule);
            return this;
        }

        public Builder setContext(ApiModule apiModule2) {
            this.apiModule = (ApiModule) Preconditions.checkNotNull(apiModule2);
            return this;
        }

        public Builder setSdk(ClientModule clientModule2) {
            this.clientModule = (ClientModule) Preconditions.checkNotNull(clientModule2);
            return this;
        }

        public Builder setSettings(DiComponent diComponent2) {
            this.diComponent = (DiComponent) Preconditions.checkNotNull(diComponent2);
            return this;
        }

        public Builder setNetwork(NetworkModule networkModule2) {
            this.networkModule = (NetworkModule) Preconditions.checkNotNull(networkModule2);
            return this;
        }

        public Builder setStorage(StorageModule storageModule2) {
            this.storageModule = (StorageModule) Preconditions.checkNotNull(storageModule2);
            return this;
        }

        public Builder setApi(ServiceLocator serviceLocator2) {
            this.serviceLocator = (ServiceLocator) Preconditions.checkNotNull(serviceLocator2);
            return this;
        }

        public Builder setScope(SdkFactoryModule sdkFactoryModule2) {
            this.sdkFactoryModule = (SdkFactoryModule) Preconditions.checkNotNull(sdkFactoryModule2);
            return this;
        }

        public Builder setLogger(LoggerModule loggerModule2) {
            this.loggerModule = (LoggerModule) Preconditions.checkNotNull(loggerModule2);
            return this;
        }

        /**
         * Seven of the factories in initialize() read from this module: the ride id, mode,
         * ErrorHandler, scope, session flow, Knot and CompositeDisposable.
         */
        public Builder setModule(RideStatusKnotFactory rideStatusKnotFactory2) {
            this.rideStatusKnotFactory = (RideStatusKnotFactory) Preconditions.checkNotNull(rideStatusKnotFactory2);
            return this;
        }

        public Builder setCache(CacheModule cacheModule2) {
            this.cacheModule = (CacheModule) Preconditions.checkNotNull(cacheModule2);
            return this;
        }

        public Builder setPrefs(PrefsModule prefsModule2) {
            this.prefsModule = (PrefsModule) Preconditions.checkNotNull(prefsModule2);
            return this;
        }
    }

    /**
     * Each call returns a fresh, empty Builder.
     */
    public static Builder builder() {
        return new Builder();
    }
}
