/*
 * Builds the tipping dialog's view-model factory by wiring a TipPresenter from money and
 * payment-method formatters, a data-loading action and a purchase launcher.
 * TippingInjection.component() supplies the shared ApiModule and StorageModule instances, and
 * nothing built here is cached.
 */
package app.tipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiModule
import app.payment2.LauncherFactory
import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import payment.LastUsedPaymentMethodStoreFactory
import payment.PaymentMethodRepository
import storage.StorageModule
import tippingdata.LoadTippingDataAction
import java.util.Locale

/** The tipping dialog's graph, built from the app's API and stored preferences. */
class TippingComponent(private val apiModule: ApiModule, private val storageModule: StorageModule) {

    /**
     * Every create call builds a fresh TipPresenter inside a new TippingViewModel, whatever
     * modelClass asks for. The cast is unchecked, so callers must request TippingViewModel.
     */
    fun tippingViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TippingViewModel(tipPresenter()) as T
    }

    private fun tipPresenter(): TipPresenter {
        // One combinedApi instance is shared by the payment repository, the launcher and the
        // PayPal token service. The last-used payment method selector reads apiModule's shared
        // preferences instead.
        val api = storageModule.combinedApi
        return TipPresenter(
            MoneyFormatter2(Locale.getDefault()),
            PaymentMethodFormatter(),
            LoadTippingDataAction(
                PaymentMethodRepository(api),
                LastUsedPaymentMethodStoreFactory().createSelector(apiModule.sharedPreferences()),
            ),
            LauncherFactory.provide(api, PaypalPurchaseAction(PaypalClientTokenService(api))),
        )
    }
}

object TippingInjection {
    /**
     * Each call returns a new component over the modules' shared instances.
     */
    fun component(): TippingComponent = TippingComponent(ApiModule.instance, StorageModule.instance)
}
