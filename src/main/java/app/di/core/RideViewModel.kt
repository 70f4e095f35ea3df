package app.di.core

import address.format.AddressFormatProvider
import api.ApiModule
import autonomous.onboarding.OnboardingDefaults
import cache.CacheModule
import client.ClientModule
import kotlinx.coroutines.cancel
import logging.LoggingModule
import navigation.NetworkModule
import app.payment2.ServiceLocator
import prefs.PrefsModule
import ride.RideFilterType
import rideseries.RideSeriesIdDelegate
import storage.StorageModule
import time.SettingsModule
import base.BaseViewModel

class RideViewModel : BaseViewModel() {
    private var screenComponent: AppComponent? = null

    fun getRideScreen(rideId: String, isHistoricalTrip: Boolean): ComponentApi {
        val rideMode = if (isHistoricalTrip) RideFilterType.Historical else RideFilterType.Active
        // The component is built once per view model and reused. A later call must ask for the
        // same ride and mode, or check throws IllegalStateException.
        val component = screenComponent
            ?: createScreenComponent(rideId, rideMode).also {
                it.also { screenComponent = it }
            }
        check(isRequestedRide(rideId, rideMode)(component))
        return component.componentApi
    }

    override fun onCleared() {
        // Cancels the component's scope so its coroutines stop once the view model is cleared for
        // good.
        screenComponent?.appScope?.cancel()
        super.onCleared()
    }

    private fun createScreenComponent(rideId: String, rideMode: RideFilterType): AppComponent {
        // Every module comes from its shared get() instance; only the ride knot factory is built
        // per screen, from the ride id and mode.
        return DaggerAppComponent.builder()
            .apiModule(ApiModule.get())
            .clientModule(ClientModule.get())
            .rideSeriesIdDelegate(RideSeriesIdDelegate.get())
            .loggingModule(LoggingModule.get())
            .prefsModule(PrefsModule.get())
            .cacheModule(CacheModule.get())
            .serviceLocator(ServiceLocator.get())
            .storageModule(StorageModule.get())
            .rideStatusKnotFactory(RideStatusKnotFactory(rideId, rideMode, disposables))
            .networkModule(NetworkModule.get())
            .settingsModule(SettingsModule.get())
            .addressFormatProvider(AddressFormatProvider.get())
            .cacheModule(CacheModule.get())
            .onboardingDefaults(OnboardingDefaults.get())
            .build()
    }

    private fun isRequestedRide(rideId: String, rideMode: RideFilterType) = { component: AppComponent ->
        component.apiKey == rideId && component.config == rideMode
    }
}
