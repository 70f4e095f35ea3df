/*
 * Wires one DaggerComponents graph per create call. Shared instances such as StorageModule,
 * ApiModule and ClientModule go in as they are, while LocaleModule, UiModule, AlarmModule and
 * similar modules are constructed anew each time. The analytics, sync and product modules share
 * one combined API, and the product and geo modules share one preferences object.
 */
package com.dormeria.feature.ride.creation

import alarm.AlarmModule
import analytics.AnalyticsModule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import address.format.AddressFormatProvider
import app.di3.AppModule
import app.di3.DaggerComponents
import app.di3.StartData
import app.marketing.MarketingComponent
import app.payment2.ServiceLocator
import catalog.AppGraph
import client.ClientModule
import geo.GeoModule
import injection.AppComponent
import keys.KeyModule
import locale.LocaleModule
import media.MediaModule
import notification.NotificationModule
import payment.PaymentModule
import product.ProductSelectionEventSender
import products.GetAllProductsAction
import storage.StorageModule
import sync.SyncModule
import ui.UiModule

/**
 * Builds the ride-creation screen's graph for [data] from what the application set up at start,
 * and hands out its view model. [data] is read once: a screen whose view model exists has none.
 */
class ScreenViewModelFactory(private val data: StartData?) : ViewModelProvider.Factory {

    /**
     * modelClass is not read; the component's screen view model is cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // These singletons are read when create runs, not when the factory is constructed.
        val app = ApiModule.instance
        val storage = StorageModule.instance
        val api = storage.combinedApi
        val preferences = app.sharedPreferences()
        // A null data makes error throw IllegalStateException while the builder is being filled,
        // so no component is built.
        return DaggerComponents.builder()
            .setAppModule(AppModule(data ?: error("start data has been cleared")))
            .setAppDeps(app)
            .setTrackingModule(ClientModule.instance)
            .setLocaleModule(LocaleModule())
            .setAnalyticsModule(AnalyticsModule(api))
            .setAuthModule(AppGraph(preferences, GetAllProductsAction(api), productSelectionEvents))
            .setUiModule(UiModule())
            .setConfigModule(ServiceLocator.instance)
            .setSyncModule(SyncModule(api))
            .setLocationModule(MarketingComponent.instance)
            .setNotificationModule(NotificationModule(app.context()))
            .setAlarmModule(AlarmModule())
            .setKeyModule(KeyModule(AppComponent.instance.rideSeriesNotifier()))
            .setMediaModule(MediaModule(storage))
            .setFileModule(storage)
            .setGeoModule(GeoModule(preferences))
            .setPaymentModule(PaymentModule(app.context()))
            .setWorkModule(AddressFormatProvider.instance)
            .build()
            .getScreenViewModel() as T
    }

    /**
     * The sender sits in the companion, so every factory, and every screen graph built from it,
     * shares one sender.
     */
    private companion object {
        /** The map's product button asks the product sheet to open through this sender. */
        val productSelectionEvents = ProductSelectionEventSender()
    }
}
