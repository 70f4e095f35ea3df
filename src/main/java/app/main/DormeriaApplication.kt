/*
 * Fills the app's static component holders in onCreate, one after another, so later code can read
 * each instance field. The order matters wherever a holder is built from one set earlier:
 * StorageModule needs ApiModule, ClientModule needs StorageModule, and the payment locator and
 * auth use case need the bootstrap repository and combined API taken from them. A single
 * LogoutEvents is shared by storage, the app component, the HTTP response listener and the
 * marketing graph, so a logout emitted on it reaches all of them.
 */
package app.main

import account.LogoutUserAction
import android.app.Application
import android.content.Context
import app.api.ApiClient
import address.format.AddressFormatProvider
import address.format.AndroidAddressFormatter
import api.ApiModule
import auth.LogoutCause
import auth2.AuthFactory
import auth2.AuthModule
import client.ClientModule
import contact.selvatec.ComponentHolder
import contact.selvatec.SupportModule
import core.CoreComponent
import storage.StorageModule
import appstate.AppStateComponent
import auth.UserAuthRepository
import bootstrap.BootstrapRepository
import com.dormeria.ui.screens.main.NavigationDrawerViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import config.AppConfig
import config.Environment
import app.marketing.DaggerMarketingComponent
import app.marketing.MarketingComponent
import app.coroutines.callbacks.MarketingEligibilityChecker
import marketing.MarketingConfigurationSupport
import marketing.primer.PrimerProvider
import destinations.DestinationMapper
import drawer.LoadNavigationDrawerInitialDataAction
import foreground.ForegroundObserver
import app.incidents.IncidentStatusSource
import app.injection2.Injection
import app.payment2.PaymentServiceLocator
import app.payment2.ServiceLocator
import injection.AppComponent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import logging.LoggerProvider
import logging.SentryModule
import login.LoginNotifier
import java.util.Optional
import product.ProductSelectionEventSender
import product.SaveSelectedProductAction
import rides.RideSeriesResult
import rideseries.RideSeriesNotifier
import routes.RouteComponents
import startup.StartupComponent
import statuspage.StatusPageService
import startup.StartupTask
import tracking.AnalyticsComponent
import tracking.TrackingModule

/**
 * Builds the app's graphs before the first activity is created.
 */
class DormeriaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Used only by the SaveSelectedProductAction inside the drawer view model below.
        val preferences = getSharedPreferences("app", Context.MODE_PRIVATE)
        // Auth state lives in its own preferences file; the same repository reaches storage, the
        // auth use case, the logger backend, the logout action and the response listener.
        val userAuthRepository = UserAuthRepository(getSharedPreferences("user-auth", Context.MODE_PRIVATE))
        // The one logout stream for the whole app; the response listener below emits on it and the
        // marketing graph listens to it.
        val logoutEvents = LogoutEvents()
        ApiModule.instance = object : ApiModule {
            override fun application(): Application = this@DormeriaApplication
        }
        // Reads ApiModule.instance, so the assignment above must run first.
        StorageModule.instance = StorageModule.Default(ApiModule.instance, logoutEvents, userAuthRepository)
        ClientModule.instance = ClientModule.Default(StorageModule.instance)
        val api = StorageModule.instance.combinedApi
        val bootstrapRepository = ClientModule.instance.bootstrapRepository()
        ServiceLocator.instance = PaymentServiceLocator(Injection.instance(), ApiModule.instance, bootstrapRepository)
        AuthModule.instance = object : AuthModule {
            override val useCase = AuthFactory().createAuthUseCase(userAuthRepository, api)
        }
        // Starts an auth sync on the main-thread scope without waiting for it; the rest of
        // onCreate runs before the sync finishes.
        MainScope().launch { AuthModule.instance.useCase.sync() }
        CoreComponent.instance = object : CoreComponent {
            override val context: Context = this@DormeriaApplication
        }
        AddressFormatProvider.instance = object : AddressFormatProvider {
            override fun addressFormatter() = AndroidAddressFormatter()
        }
        // One notifier feeds both the support event source and the API error handler.
        val supportNotifier = SupportModule().createNotifierImpl()
        ComponentHolder.instance = object : ComponentHolder {
            override val eventSource = SupportModule().provideEventSource(supportNotifier)
            override val apiErrorHandler = SupportModule().createApiErrorHandler(SupportModule().provideNotifier(supportNotifier))
        }
        val sentryModule = SentryModule()
        // Tags log output with the package name, the version name (empty when the package info has
        // none), the production environment and the auth repository.
        val loggerBackend = sentryModule.provideLoggerBackend(
            this,
            sentryModule.provideSentryMetaData(packageName, packageManager.getPackageInfo(packageName, 0).versionName.orEmpty(), Environment.PRODUCTION),
            userAuthRepository,
        )
        LoggerProvider.instance = object : LoggerProvider {
            override fun createLogger(): Logger.Backend = loggerBackend
        }
        // The same backend is installed globally and handed out by LoggerProvider, so both paths
        // log to one place.
        Logger.install(loggerBackend)
        // With no environment name, Optional.ofNullable below gives an empty Optional to the
        // drawer view model.
        val appConfig = AppConfig(environmentName = null)
        val productSelectionEventSender = ProductSelectionEventSender()
        RouteComponents.instance = RouteComponents(RouteComponents.Routes(DestinationMapper()))
        StartupComponent.instance = StartupComponent(StartupTask(emptyList()))
        AppStateComponent.instance = AppStateComponent(ForegroundObserver())
        // Declared before it is assigned so the mainViewModelProvider lambda and the response
        // listener can refer to it; they read it only when run, after the assignment.
        lateinit var appComponent: AppComponent
        // mainViewModelProvider builds a new drawer view model on each call and reads
        // MarketingComponent.instance, which is assigned only further down, so it must not be
        // invoked before onCreate gets there.
        appComponent = AppComponent(
            application = this,
            appConfig = appConfig,
            incidentProvider = IncidentStatusSource(StatusPageService.componentId, StatusPageService()),
            notificationProvider = notification.InAppNotifications,
            rideSeriesNotifier = NoRideSeries,
            mainViewModelProvider = {
                NavigationDrawerViewModel(
                    LogoutUserAction(api, userAuthRepository, appComponent.logoutEvents(), MainScope()),
                    LoadNavigationDrawerInitialDataAction(bootstrapRepository, StorageModule.instance.userProfileRepository, MarketingComponent.instance.inboxMarketingMessagesStreamAction),
                    Optional.ofNullable(appConfig.environmentName),
                    SaveSelectedProductAction(preferences),
                    productSelectionEventSender,
                )
            },
            logoutEvents = logoutEvents,
            userProfiles = StorageModule.instance.userProfileRepository.getUserProfileFlow(),
        )
        AppComponent.instance = appComponent
        // Runs for every API response. A 401 clears stored auth and emits an UNAUTHORIZED logout
        // only when the request carried the access token stored now; a 401 for a request sent with
        // a token that has since been replaced is ignored. Any response with a Date header passes
        // that time in epoch milliseconds to onServerTime.
        ApiClient.responseListener = { response ->
            if (response.code == 401 && response.request.header("Authorization") == "Bearer ${userAuthRepository.getAccessToken()}") {
                userAuthRepository.clear()
                logoutEvents.emitLogout(LogoutCause.UNAUTHORIZED)
            }
            response.headers.getDate("Date")?.let { appComponent.onServerTime(it.time) }
        }
        val userProfileRepository = StorageModule.instance.userProfileRepository
        // The tracker joins Firebase Analytics with a tracking configuration built from the
        // bootstrap and user profile repositories.
        val trackingModule = TrackingModule()
        val trackingConfiguration = trackingModule.provideTrackingConfiguration(bootstrapRepository, userProfileRepository)
        val tracker = trackingModule.provideConsentTracker(FirebaseAnalytics.getInstance(this), trackingConfiguration)
        AnalyticsComponent.instance = object : AnalyticsComponent {
            override val trackingConfiguration = trackingConfiguration
            override val tracker = tracker
        }
        // The marketing graph starts its app-start source at once, gives LoginNotifier its login
        // callback, and subscribes its logout source to the shared logout stream.
        MarketingComponent.instance = DaggerMarketingComponent(this, api, bootstrapRepository, userProfileRepository, Environment.PRODUCTION)
            .also { it.appStartSource.onStart() }
            .also { LoginNotifier.instance = LoginNotifier(it.loginSource::onLogin) }
            .also { logoutEvents.logoutStream.subscribe(it.logoutSource::onLogout) }
        // Built after MarketingComponent.instance is set, because the checker reads that
        // component's configuration action.
        PrimerProvider.instance = object : PrimerProvider {
            override val store = MarketingEligibilityChecker(
                bootstrapRepository, userProfileRepository, MarketingConfigurationSupport(MarketingComponent.instance.marketingConfigurationAction),
            )
        }
    }

    /**
     * Answers every ride-series id with an empty result object.
     */
    private object NoRideSeries : RideSeriesNotifier {
        override fun observeRideSeries(rideSeriesId: String): RideSeriesResult = object : RideSeriesResult {}
    }
}
