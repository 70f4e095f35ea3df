package app.injection2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.api.CombinedApi
import app.api.IokiService
import app.payment.PaymentItemsLoader
import app.payment2.MoneyFormatter2
import app.payment2.PaymentDestinationResolver
import app.payment2.PaymentMethodFormatter
import app.payment2.RemovePaymentMethodAction
import app.payment2.StreamPaymentMethodsAction
import app.payment2.StringLauncher
import app.payment2.UserHasSelvaTecAccount
import app.profile.GetUserProfileAction
import app.sepa.SepaAccounts
import app.sepa.SepaPaymentViewModel
import bootstrap.BootstrapRepository
import client.ClientModule
import creditcards.CardListViewModel
import creditcards.CreditCardActions
import payment.PaymentMethodRepository
import paypal.PaypalListViewModel
import storage.StorageModule
import viewmodel.PaymentFactory
import java.util.Locale
import javax.inject.Provider

/** The payment screens' graph, built from the app's API and bootstrap; one payment-method store for all. */
class PaymentMenuComponent(
    internal val api: CombinedApi,
    private val bootstrapRepository: BootstrapRepository,
) {
    val paymentMethodRepository = PaymentMethodRepository(api)

    fun paymentFactory(): PaymentFactory =
        PaymentFactory(PaymentItemsLoader(bootstrapRepository, passengerApi()), MoneyFormatter2(Locale.getDefault()))

    private fun passengerApi() =
        IokiService({ ApiClient.passengerApi() }) { StorageModule.instance.userAuthRepository.getAccessToken() }

    fun addPaymentMethodScreen() = PaymentDestinationResolver(
        bootstrapRepository,
        UserHasSelvaTecAccount(GetUserProfileAction(StorageModule.instance.userProfileRepository)),
    )

    fun cardListFactory(): ViewModelProvider.Factory = factory {
        CardListViewModel(
            CreditCardActions(StreamPaymentMethodsAction(paymentMethodRepository), RemovePaymentMethodAction(paymentMethodRepository)),
            PaymentMethodFormatter(),
            addPaymentMethodScreen(),
        )
    }

    fun paypalListFactory(): ViewModelProvider.Factory = factory {
        val remove = RemovePaymentMethodAction(paymentMethodRepository)
        PaypalListViewModel({ paymentMethodRepository.stream() }, addPaymentMethodScreen(), StringLauncher(remove::launch))
    }

    fun sepaListViewModelFactory(): ViewModelProvider.Factory = factory {
        SepaPaymentViewModel(SepaAccounts(api, paymentMethodRepository, PaymentMethodFormatter()), addPaymentMethodScreen())
    }

    private fun factory(create: () -> ViewModel) = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
}

object Injection {
    private var cached: PaymentMenuComponent? = null

    fun instance(): PaymentMenuComponent = component.get()

    val component: Provider<PaymentMenuComponent> = Provider {
        val api = StorageModule.instance.combinedApi
        cached?.takeIf { it.api === api }
            ?: PaymentMenuComponent(api, ClientModule.instance.bootstrapRepository()).also { cached = it }
    }
}
