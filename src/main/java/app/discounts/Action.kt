package app.discounts

import app.discounts.actions.GetAvailablePersonalDiscountsAction
import app.discounts.actions.GetPersonalDiscountPaymentMethodsAction
import app.di2.DeliveryLayer
import app.injection2.Injection
import app.api.ApiClient
import app.api.IokiService
import app.payment2.SelectionMapper
import app.payment2.PersonalDiscountPurchase
import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import app.payment2.ServiceLocator
import payment.LastUsedPaymentMethodStoreFactory
import payment.PaymentMethodRepository
import java.util.Locale

/** The discounts screen's graph, built from the app's API and stored preferences. */
class Action private constructor(private val apiModule: ApiModule, private val storageModule: StorageModule) {

    fun viewModel(): PersonalDiscountsViewModel {
        val api = storageModule.combinedApi
        val paymentMethodStore = LastUsedPaymentMethodStoreFactory().createSelector(apiModule.sharedPreferences())
        val clockSource = DeliveryLayer().clockSource()
        return PersonalDiscountsViewModel(
            PersonalDiscountsViewModel2(
                GetAvailablePersonalDiscountsAction(ApiClient.create { storageModule.userAuthRepository.getAccessToken() } as IokiService),
                MoneyFormatter2(Locale.getDefault()),
                GetPersonalDiscountPaymentMethodsAction(PaymentMethodRepository(api)),
                PaymentMethodFormatter(),
                Injection.instance().addPaymentMethodScreen(),
                DiscountPurchaseLauncher(PersonalDiscountPurchase(PaypalPurchaseAction(PaypalClientTokenService(api)), api)),
                SelectionMapper { paymentMethodStore.selectPreferredMethod(it) },
                DeliveryLayer().dateFormatter(clockSource, null, Locale.getDefault()),
                clockSource,
            )
        )
    }

    class Builder {
        private var apiModule: ApiModule? = null
        private var storageModule: StorageModule? = null

        fun apiModule(module: ApiModule) = apply { apiModule = module }
        fun storageModule(module: StorageModule) = apply { storageModule = module }
        fun serviceLocator(locator: ServiceLocator?) = this
        fun paymentMethodIdUrlService(service: PaymentMethodIdUrlService) = this

        fun build() = Action(checkNotNull(apiModule), checkNotNull(storageModule))
    }

    companion object {
        fun builder() = Builder()
    }
}

fun ServiceLocator.Companion.get(): ServiceLocator? = runCatching { instance }.getOrNull()
