/*
 * Holds one screen component for a ride across the view model's lifetime. It builds the component
 * on first request, rejects later requests for a different ride or mode, and cancels the
 * component's scope when the view model is cleared.
 */
package app.di.core

import address.format.AddressFormatProvider
import api.ApiModule
import onboarding.OnboardingModule
import cache.CacheModule
import client.ClientModule
import kotlinx.coroutines.cancel
import logging.LoggerModule
import datetime.DiComponent
import sdk.SdkFactoryModule
import network.NetworkModule
import app.payment2.ServiceLocator
import prefs.PrefsModule
import ride.RideFilterType
import storage.StorageModule
import base.BaseViewModel

class RideViewModel : BaseViewModel() {
    private var screenComponent: AppComponent? = null

    /**
     * Reuses the cached component only after check confirms it matches rideId and mode. For
     * example, a first call with ("r1", false) builds an Active component; a later call with
     * ("r1", true) asks for Historical, so check throws IllegalStateException.
     */
    fun getRideScreen(rideId: String, isHistoricalTrip: Boolean): ComponentApi {
        val rideMode = if (isHistoricalTrip) RideFilterType.Historical else RideFilterType.Active
        val component = screenComponent
            ?: createScreenComponent(rideId, rideMode).also {
                it.also { screenComponent = it }
            }
        check(isRequestedRide(rideId, rideMode)(component))
        return component.component
    }

    override fun onCleared() {
        screenComponent?.appScope?.cancel()
        super.onCleared()
    }

    /**
     * Passes this view model's disposables to RideStatusKnotFactory, which adds the started knot
     * to them.
     */
    private fun createScreenComponent(rideId: String, rideMode: RideFilterType): AppComponent {
        return AppComponentFactory.builder()
            .setContext(ApiModule.get())
            .setSdk(ClientModule.get())
            .setScope(SdkFactoryModule.get())
            .setLogger(LoggerModule())
            .setPrefs(PrefsModule.get())
            .setCache(CacheModule.get())
            .setApi(ServiceLocator.instance)
            .setStorage(StorageModule.get())
            .setModule(RideStatusKnotFactory(rideId, rideMode, disposables))
            .setNetwork(NetworkModule.get())
            .setSettings(DiComponent.get())
            .setTheme(AddressFormatProvider.instance())
            .setCache(CacheModule.get())
            .setRoot(OnboardingModule.get())
            .build()
    }

    /**
     * Matches when the component's apiKey equals rideId and its config equals rideMode.
     */
    private fun isRequestedRide(rideId: String, rideMode: RideFilterType) = { component: AppComponent ->
        component.apiKey == rideId && component.config == rideMode
    }
}
