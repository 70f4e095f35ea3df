/*
 * Builds app-wide objects once per component and hands them out: preferences, the drawer
 * repository, logout events, and subjects and flows that link senders to the main screen. Senders
 * push documents and server times through requestDocument and onServerTime. The factory wires
 * serverTimes into each TimeCheckViewModel it builds. The terms stream turns the profile stream
 * into one signal each time acceptance becomes false. The companion's instance must be assigned
 * before get, instance or create runs, since all three read the lateinit field and would throw
 * otherwise.
 */
package injection

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.main.GlobalNotifications
import app.main.LogoutEvents
import app.user.UserProfile
import java.util.Optional
import com.dormeria.ui.screens.main.MainActivity
import com.dormeria.ui.screens.main.MainViewModel
import config.AppConfig
import drawer.DrawerRepository
import home.NotificationsViewModel
import home.SessionViewModel
import home.TimeCheckViewModel
import incidents.IncidentProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import notification.DismissedNotificationsRepository
import notification.NotificationProvider
import rideseries.RideSeriesNotifier
import security.RootChecker
import warnings.DeviceWarningViewModel

/**
 * The app-wide graph: what the main screen and its view models are built from.
 */
class AppComponent(
    application: Application,
    private val appConfig: AppConfig,
    private val incidentProvider: IncidentProvider,
    private val notificationProvider: NotificationProvider,
    private val rideSeriesNotifier: RideSeriesNotifier,
    private val mainViewModelProvider: () -> MainViewModel,
    private val logoutEvents: LogoutEvents = LogoutEvents(),
    userProfiles: Observable<Optional<UserProfile>> = Observable.never(),
) {
    private val preferences = application.getSharedPreferences("app", Context.MODE_PRIVATE)
    private val drawerRepository = DrawerRepository()
    /**
     * E.g. profiles empty, accepted, not accepted, not accepted, null flag map to false, false,
     * true, true, false. distinctUntilChanged leaves false, true, false, and filter keeps only the
     * single true, so one request is emitted.
     */
    private val termsOfServiceRequests = userProfiles
        .map { profile -> profile.map { it.termsAccepted == false }.orElse(false) }
        .distinctUntilChanged()
        .filter { it }
        .map { }
    /**
     * A PublishSubject does not replay, so a document requested before the main screen subscribes
     * is lost.
     */
    private val documentRequests = PublishSubject.create<Pair<Uri, String>>()
    /**
     * Without replay, an Intent emitted while nobody collects is dropped; the one-slot buffer only
     * absorbs a burst for slow collectors.
     */
    private val activityRequests = MutableSharedFlow<Intent>(extraBufferCapacity = 1)
    private val serverTimes = PublishSubject.create<Long>()

    fun sharedPreferences(): SharedPreferences = preferences

    fun logoutEvents(): LogoutEvents = logoutEvents

    fun drawerRepository(): DrawerRepository = drawerRepository

    fun rideSeriesNotifier(): RideSeriesNotifier = rideSeriesNotifier

    fun termsOfServiceRequests(): Observable<Unit> = termsOfServiceRequests

    fun documentRequests(): Observable<Pair<Uri, String>> = documentRequests

    /** Asks the main screen to open [document], titled [name]. */
    fun requestDocument(document: Uri, name: String) = documentRequests.onNext(document to name)

    fun activityRequests(): Flow<Intent> = activityRequests

    /** A time the backend reported, in milliseconds since the epoch. */
    fun onServerTime(time: Long) = serverTimes.onNext(time)

    /**
     * Returns a new factory on each call. Every NotificationsViewModel it builds gets its own
     * GlobalNotifications and a dismissed-notifications repository backed by the shared
     * preferences.
     */
    fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            NotificationsViewModel::class.java -> NotificationsViewModel(
                GlobalNotifications(
                    incidentProvider,
                    notificationProvider,
                    DismissedNotificationsRepository(preferences),
                    rideSeriesNotifier,
                )
            )
            SessionViewModel::class.java -> SessionViewModel(logoutEvents)
            // Every TimeCheckViewModel shares the one serverTimes subject and reads the device
            // clock once per server time.
            TimeCheckViewModel::class.java -> TimeCheckViewModel(serverTimes, System::currentTimeMillis, TIME_TOLERANCE)
            DeviceWarningViewModel::class.java -> DeviceWarningViewModel(RootChecker())
            MainViewModel::class.java -> mainViewModel()
            else -> throw IllegalArgumentException("No view model $modelClass")
        } as T
    }

    /**
     * Calls the provider on each call; whether that yields a new MainViewModel depends on the
     * provider passed in.
     */
    fun mainViewModel(): MainViewModel = mainViewModelProvider()

    /**
     * Sets the activity's fields directly, so it must run before the activity reads
     * drawerRepository or appConfig.
     */
    fun inject(activity: MainActivity) {
        activity.drawerRepository = drawerRepository
        activity.appConfig = appConfig
    }

    companion object {
        /**
         * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
         */
        private const val TIME_TOLERANCE = 5 * 60 * 1000L

        lateinit var instance: AppComponent

        fun get(): AppComponent = instance

        fun instance(): AppComponent = instance

        fun create(): AppComponent = instance
    }
}
