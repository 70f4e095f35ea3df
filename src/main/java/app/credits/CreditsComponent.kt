package app.credits

import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import app.payment2.creditPackagePurchase
import app.injection2.Injection
import client.ClientModule
import creditdata.LoadInitialCreditDataAction
import storage.StorageModule
import java.util.Locale

/** The credits screen's graph: its store, side effects and view model, over the app's API and bootstrap. */
class CreditsComponent private constructor(private val clientModule: ClientModule) {

    fun viewModel(): CreditsViewModel {
        val api = StorageModule.instance.combinedApi
        val payment = Injection.instance()
        val storeFactory = CreditStoreFactory()
        val sideEffects = storeFactory.createSideEffectSubject()
        val store = storeFactory.createStore(
            purchaseServiceCreditsAction = creditPackagePurchase(api, PaypalPurchaseAction(PaypalClientTokenService(api))),
            loadInitialCreditDataAction = LoadInitialCreditDataAction(api, clientModule.bootstrapRepository(), payment.paymentMethodRepository),
            getAddPaymentMethodScreenAction = payment.addPaymentMethodScreen(),
            sideEffectSubject = sideEffects,
        )
        return CreditsViewModel(MoneyFormatter2(Locale.getDefault()), PaymentMethodFormatter(), store, sideEffects)
    }

    class Builder {
        private var clientModule: ClientModule? = null

        fun clientModule(module: ClientModule) = apply { clientModule = module }

        fun build() = CreditsComponent(checkNotNull(clientModule) { "ClientModule must be set" })
    }

    companion object {
        fun builder() = Builder()
    }
}
