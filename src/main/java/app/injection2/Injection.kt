package app.injection2

import app.api.CombinedApi
import app.payment.PaymentItemsLoader
import app.payment2.MoneyFormatter2
import bootstrap.BootstrapRepository
import client.ClientModule
import storage.StorageModule
import viewmodel.PaymentFactory
import java.util.Locale
import javax.inject.Provider

/** The payment menu's graph, built from the app's API and bootstrap. */
class PaymentMenuComponent(
    private val api: CombinedApi,
    private val bootstrapRepository: BootstrapRepository,
) {
    fun paymentFactory(): PaymentFactory =
        PaymentFactory(PaymentItemsLoader(api, bootstrapRepository), MoneyFormatter2(Locale.getDefault()))
}

object Injection {
    val component: Provider<PaymentMenuComponent> = Provider {
        PaymentMenuComponent(StorageModule.instance.combinedApi, ClientModule.instance.bootstrapRepository())
    }
}
