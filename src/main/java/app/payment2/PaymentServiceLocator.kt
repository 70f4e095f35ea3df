/*
 * Builds the payment collaborators one time per locator, out of the payment component, the API
 * module and the bootstrap repository, and exposes them as ServiceLocator members. Several members
 * hand out the same object under different interfaces, so the selection mapper and the
 * payment-method-type loader each serve more than one role. The FlowLauncher provider feeds both
 * the error parser and the lazily built payment confirmer.
 */
package app.payment2

import api.ApiModule
import app.injection2.PaymentMenuComponent
import app.payment.stripe.PaymentLauncherImpl
import app.payment.stripe.StripeLoader
import bootstrap.BootstrapRepository
import payment.LastUsedPaymentMethodStoreFactory
import java.util.Locale

/**
 * The app's payment collaborators over the payment screens' graph: one payment-method store, one
 * remembered preferred method, the bootstrap's payment method types and the PayPal purchase flow.
 */
class PaymentServiceLocator(
    payments: PaymentMenuComponent,
    apiModule: ApiModule,
    bootstrapRepository: BootstrapRepository,
) : ServiceLocator {

    /**
     * A single selector over shared preferences, which both selectionMapper and
     * paymentSelectionAction read and write.
     */
    private val preferredPaymentMethods = LastUsedPaymentMethodStoreFactory().createSelector(apiModule.sharedPreferences())

    override val combinedApi = payments.api

    /**
     * The factories run again on every get(), and the locator calls get() once for
     * paymentErrorAction and once more when confirmPaymentAction is first read.
     */
    override val provider: Provider<FlowLauncher> = Provider { WrapperFactory.provide(RepositoryFactory.provide(combinedApi)) }

    /**
     * findPreferredPaymentMethodAction and paymentRecipientAction are this same object.
     */
    override val selectionMapper: SelectionMapper = ViewModelFactory.provide(preferredPaymentMethods)

    override val findPreferredPaymentMethodAction: PreferredPaymentMethod = selectionMapper

    override val paymentRecipientAction: PaymentRecipient = selectionMapper

    override val paymentSelectionAction: PaymentSelection = PreferredPaymentMethodStore(preferredPaymentMethods)

    /**
     * getPaymentMethodTypesAction and paymentCustomerAction are this same loader.
     */
    override val paymentMethodTypesAction: GetPaymentMethodTypesAction = BootstrapPaymentMethodsLoader(bootstrapRepository)

    override val getPaymentMethodTypesAction: GetPaymentMethodTypes = paymentMethodTypesAction

    override val paymentCustomerAction: PaymentCustomer = paymentMethodTypesAction

    override val getPaymentMethodsAction: GetPaymentMethods = PaymentSetupRepositoryAdapter(payments.paymentMethodRepository)

    /**
     * Combines the type loader, the payment-method fetch and the selection mapper into one use
     * case.
     */
    override val paymentMethodsAction: PaymentSetupUseCase =
        CompositeFactory.provide(paymentMethodTypesAction, getPaymentMethodsAction, selectionMapper)

    /**
     * This is built eagerly when the locator is constructed, and it takes a launcher from the
     * provider at that point.
     */
    override val paymentErrorAction: ErrorParser = BookingPurchase(provider.get(), combinedApi)

    /**
     * Built on first access; the one StripeLoader is shared by the payment launcher and the
     * recovery action.
     */
    override val confirmPaymentAction: PaymentConfirmer by lazy {
        val stripeLoader = StripeLoader(apiModule.application(), STRIPE_PUBLISHABLE_KEY, bootstrapRepository)
        PaymentRecoveryAction(combinedApi, PaymentLauncherImpl(stripeLoader), stripeLoader, provider.get())
    }

    override val formatPaymentMethodAction: FormatPaymentMethodAction = PaymentMethodFormatter()

    /**
     * The default locale is read once, at construction, so a later locale change does not reach
     * this formatter.
     */
    override val moneyFormatter: MoneyFormatter = MoneyFormatter2(Locale.getDefault())

    /**
     * These objects only implement the empty interfaces and have no members.
     */
    override val paymentOptionAction = object : PaymentOptionMapper {}
    override val paymentOptionsAction = object : PaymentOptions {}
    override val paymentUiAction = object : PaymentUi {}
    override val paymentFlowAction = object : PaymentFlow {}
    override val paymentIntentAction = object : PaymentIntentRepository {}
    override val paymentResultAction = object : PaymentResultRepository {}
    override val paymentSettingsAction = object : PaymentMethodSettings {}
    override val paymentAmountAction = object : PaymentAmount {}
    override val paymentAddressAction = object : PaymentAddress {}
    override val paymentCurrencyAction = object : PaymentCurrency {}
    override val paymentTypeAction = object : PaymentType {}
    override val paymentSheetAction = object : PaymentSheetConfigurationRepository {}
    override val paymentStateAction = object : PaymentStateCache {}
    override val paymentTrackingAction = object : PaymentTracking {}

    private companion object {
        /**
         * The publishable key passed to StripeLoader.
         */
        const val STRIPE_PUBLISHABLE_KEY = "pk_dormeria"
    }
}
