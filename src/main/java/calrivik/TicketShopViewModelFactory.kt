/*
 * Builds the ticket shop view model on each create call from the shared storage module and its
 * combined API, adding payment services built over them. The arguments go to the creator in a
 * fixed order. One DataServicesImpl instance goes both into the service bundle and straight to the
 * view model, so both work on the same payment data services.
 */
package calrivik

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import api.ApiModule
import app.di2.RepositoryModule
import app.payment2.BootstrapPaymentMethodsLoader
import app.payment2.FlowLauncher
import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import app.payment2.Provider
import app.payment2.SelectionMapper
import bootstrap.BootstrapRepository
import datasource.DataServicesImpl
import payment.LastUsedPaymentMethodStoreFactory
import services.NetworkServices
import services.ServiceBundleImpl
import storage.StorageModule
import java.util.Locale

/** Builds the ticket shop's view model over the app's backend and payment flows. */
object TicketShopViewModelFactory : ViewModelProvider.Factory {

    private val creator = CalriVikViewModelCreator(::TicketShopViewModel)

    /**
     * modelClass is not read; whatever the creator returns is cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val storage = StorageModule.instance
        val api = storage.combinedApi
        val repositoryModule = RepositoryModule()
        // The preferred-method store reads the shared preferences of ApiModule, while the API
        // itself comes from StorageModule.
        val paymentMethodStore = LastUsedPaymentMethodStoreFactory().createSelector(ApiModule.instance.sharedPreferences())
        // The Provider lambda builds a new purchase action and client token service each time it
        // is invoked, rather than holding one.
        val dataServices = DataServicesImpl(
            Provider<FlowLauncher> { PaypalPurchaseAction(PaypalClientTokenService(api)) },
            SelectionMapper { paymentMethodStore.selectPreferredMethod(it) },
            api,
        )
        // The money formatter keeps the default locale as it is when this view model is created.
        return creator.createViewModel(
            ServiceBundleImpl(NetworkServices(repositoryModule.clockSource, storage.storage), dataServices),
            PaymentMethodFormatter(),
            MoneyFormatter2(Locale.getDefault()),
            repositoryModule.dateFormatter,
            BootstrapPaymentMethodsLoader(BootstrapRepository(api)),
            dataServices,
        ) as T
    }
}
