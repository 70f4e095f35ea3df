/*
 * Wires the payment screens. PaymentMenuComponent owns one PaymentMethodRepository over the
 * combined API, and its card, PayPal and SEPA view models all stream, add and remove through it.
 * Injection caches a component behind a Provider and rebuilds it when StorageModule exposes a
 * different API instance. The PayPal flow's steps are lambdas that turn library results into
 * Result2 values with UiText errors.
 */
package app.injection2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.api.CombinedApi
import app.api.IokiService
import app.payment.PaymentItemsLoader
import app.payment2.BrowserLauncher
import app.payment2.BrowserSwitchPaypalFlow
import app.payment2.MoneyFormatter2
import app.payment2.NonceExchanger
import app.payment2.PaypalAccountTokenizer
import app.payment2.PaypalClientTokenService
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
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.rx3.await
import outcome.Result2
import paypal.getUiText
import paypal2.AddPaypalMethodData
import paypal2.PaypalViewModel
import strings.R
import strings.StringRes
import text.UiText
import javax.inject.Provider

/** The payment screens' graph, built from the app's API and bootstrap; one payment-method store for all. */
class PaymentMenuComponent(
    internal val api: CombinedApi,
    private val bootstrapRepository: BootstrapRepository,
) {
    /**
     * Made once per component and captured by every factory below, so all payment screens share
     * it.
     */
    val paymentMethodRepository = PaymentMethodRepository(api)

    /**
     * Each call makes a fresh loader over a new passenger API, and the formatter takes the default
     * locale at call time.
     */
    fun paymentFactory(): PaymentFactory =
        PaymentFactory(PaymentItemsLoader(bootstrapRepository, passengerApi()), MoneyFormatter2(Locale.getDefault()))

    /**
     * The client and the token are lambdas, so they are obtained when IokiService invokes them
     * rather than when this method runs.
     */
    private fun passengerApi() =
        IokiService({ ApiClient.passengerApi() }) { StorageModule.instance.userAuthRepository.getAccessToken() }

    /**
     * Each call makes a new resolver from the bootstrap repository and a UserHasSelvaTecAccount
     * check on the stored user profile.
     */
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
        // The shared repository's remove action is passed as its launch function.
        PaypalListViewModel({ paymentMethodRepository.stream() }, addPaymentMethodScreen(), StringLauncher(remove::launch))
    }

    /** Adds a PayPal account: Braintree's client token and vault flow, and the approved account's nonce exchanged at the backend. */
    fun paypalViewModel(handle: SavedStateHandle) = PaypalViewModel(
        createPaypalClientTokenAction = {
            when (val token = PaypalClientTokenService(api).run()) {
                is Result2.Success -> Result2.Success(token.value)
                is Result2.Failure -> Result2.Failure(token.error.getUiText())
            }
        },
        startPaypalFlowAction = { flow -> PaypalAccountTokenizer().tokenize(flow.hostActivity, flow.clientToken) },
        completePaypalFlowAction = { flow ->
            when (val result = BrowserSwitchPaypalFlow().launchBrowser(flow.hostActivity, flow.clientToken).last()) {
                is BrowserLauncher.BrowserResult.Success -> Result2.Success(AddPaypalMethodData(result.secureElement, result.nonce))
                // Only the browser flow's last value counts, and last throws
                // NoSuchElementException on an empty flow. A user cancel gets its own message, and
                // other failures get the generic one.
                BrowserLauncher.BrowserResult.UserCancelled -> Result2.Failure(UiText.fromResource(R.string.paypal_cancelled))
                else -> Result2.Failure(UiText.fromResource(StringRes.genericError))
            }
        },
        addPaypalPaymentMethodAction = { data ->
            when (val added = NonceExchanger(paymentMethodRepository).start(data.nonce, data.secureElement).await()) {
                is Result2.Success -> Result2.Success(Unit)
                is Result2.Failure -> Result2.Failure(added.error.getUiText())
            }
        },
        savedStateHandle = handle,
    )

    fun sepaListViewModelFactory(): ViewModelProvider.Factory = factory {
        SepaPaymentViewModel(SepaAccounts(api, paymentMethodRepository, PaymentMethodFormatter()), addPaymentMethodScreen())
    }

    /**
     * modelClass is not consulted: create returns what the lambda builds, cast unchecked to T, so
     * each factory must be asked for exactly its own view model class.
     */
    private fun factory(create: () -> ViewModel) = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
}

object Injection {
    /**
     * The component built last, kept only while its API is the storage module's current one.
     */
    private var cached: PaymentMenuComponent? = null

    fun instance(): PaymentMenuComponent = component.get()

    /**
     * Compares by identity. For example, after StorageModule swaps in a new API object, the next
     * get builds a fresh component with a fresh repository and drops the old one.
     */
    val component: Provider<PaymentMenuComponent> = Provider {
        val api = StorageModule.instance.combinedApi
        cached?.takeIf { it.api === api }
            ?: PaymentMenuComponent(api, ClientModule.instance.bootstrapRepository()).also { cached = it }
    }
}
