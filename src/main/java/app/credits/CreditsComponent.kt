/*
 * Assembles the credits screen's view model on demand. Each viewModel() call builds a fresh store
 * factory, side-effect subject and store. It wires in the locator's combined API and formatters,
 * the client module's bootstrap repository and the injected payment module's method repository and
 * add-method screen. The nested Builder requires both modules before a component exists.
 */
package app.credits

import app.payment2.ServiceLocator
import app.payment2.creditPackagePurchase
import app.injection2.Injection
import client.ClientModule
import creditdata.LoadInitialCreditDataAction

/** The credits screen's graph: its store, side effects and view model, over the app's payment service locator and bootstrap. */
class CreditsComponent private constructor(private val clientModule: ClientModule, private val serviceLocator: ServiceLocator) {

    /**
     * Nothing is cached, so two calls give two view models with separate stores.
     */
    fun viewModel(): CreditsViewModel {
        val api = serviceLocator.combinedApi
        val payment = Injection.instance()
        val storeFactory = CreditStoreFactory()
        // The same subject goes to the store and to the view model below, so both share one
        // side-effect channel.
        val sideEffects = storeFactory.createSideEffectSubject()
        val store = storeFactory.createStore(
            purchaseServiceCreditsAction = creditPackagePurchase(api, serviceLocator.provider.get()),
            loadInitialCreditDataAction = LoadInitialCreditDataAction(api, clientModule.bootstrapRepository(), payment.paymentMethodRepository),
            getAddPaymentMethodScreenAction = payment.addPaymentMethodScreen(),
            sideEffectSubject = sideEffects,
        )
        return CreditsViewModel(serviceLocator.moneyFormatter, serviceLocator.formatPaymentMethodAction, store, sideEffects)
    }

    /**
     * Both setters return the builder so calls can be chained before build.
     */
    class Builder {
        private var clientModule: ClientModule? = null
        private var serviceLocator: ServiceLocator? = null

        fun clientModule(module: ClientModule) = apply { clientModule = module }
        fun serviceLocator(locator: ServiceLocator) = apply { serviceLocator = locator }

        /**
         * Throws IllegalStateException naming the first unset module, checking the client module
         * first.
         */
        fun build() = CreditsComponent(
            checkNotNull(clientModule) { "ClientModule must be set" },
            checkNotNull(serviceLocator) { "ServiceLocator must be set" },
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
