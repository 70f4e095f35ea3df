/*
 * Assembles the personal-discounts view model from two required pieces: a storage module that
 * supplies the access token, and the payment service locator that supplies the API, formatters and
 * payment actions. Create an instance with builder(), set both pieces and call build();
 * viewModel() then creates a fresh model graph on every call.
 */
package app.discounts

import app.discounts.actions.GetAvailablePersonalDiscountsAction
import app.discounts.actions.GetPersonalDiscountPaymentMethodsAction
import app.di2.DeliveryLayer
import app.injection2.Injection
import app.api.ApiClient
import app.api.IokiService
import app.payment2.PersonalDiscountPurchase
import app.payment2.ServiceLocator
import payment.PaymentMethodRepository
import java.util.Locale

/** The discounts screen's graph, built from the app's API and its payment service locator. */
class Action private constructor(private val storageModule: StorageModule, private val serviceLocator: ServiceLocator) {

    fun viewModel(): PersonalDiscountsViewModel {
        val api = serviceLocator.combinedApi
        // One clock instance goes to both the date formatter and the view model, so they agree on
        // the current time.
        val clockSource = DeliveryLayer().clockSource()
        // The token is passed as a lambda rather than a value, so it is read whenever the client
        // invokes it.
        return PersonalDiscountsViewModel(
            PersonalDiscountsViewModel2(
                GetAvailablePersonalDiscountsAction(ApiClient.create { storageModule.userAuthRepository.getAccessToken() } as IokiService),
                serviceLocator.moneyFormatter,
                GetPersonalDiscountPaymentMethodsAction(PaymentMethodRepository(api)),
                serviceLocator.formatPaymentMethodAction,
                Injection.instance().addPaymentMethodScreen(),
                DiscountPurchaseLauncher(PersonalDiscountPurchase(serviceLocator.provider.get(), api)),
                serviceLocator.findPreferredPaymentMethodAction,
                DeliveryLayer().dateFormatter(clockSource, null, Locale.getDefault()),
                clockSource,
            )
        )
    }

    class Builder {
        private var storageModule: StorageModule? = null
        private var serviceLocator: ServiceLocator? = null

        fun apiModule(module: ApiModule) = this
        fun storageModule(module: StorageModule) = apply { storageModule = module }
        fun serviceLocator(locator: ServiceLocator?) = apply { serviceLocator = locator }
        fun paymentMethodIdUrlService(service: PaymentMethodIdUrlService) = this

        /**
         * checkNotNull throws IllegalStateException if either piece is unset or was set to null,
         * so both setters must run before build.
         */
        fun build() = Action(checkNotNull(storageModule), checkNotNull(serviceLocator))
    }

    companion object {
        fun builder() = Builder()
    }
}

/**
 * Returns null instead of throwing when reading the instance throws.
 */
fun ServiceLocator.Companion.get(): ServiceLocator? = runCatching { instance }.getOrNull()
