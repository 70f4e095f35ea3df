/*
 * Holds the payment components behind one global instance that callers reach through the companion
 * object.
 */
package app.payment2

interface ServiceLocator {
    val paymentErrorAction: ErrorParser
    val getPaymentMethodTypesAction: GetPaymentMethodTypes
    val getPaymentMethodsAction: GetPaymentMethods
    val paymentOptionAction: PaymentOptionMapper
    val paymentOptionsAction: PaymentOptions
    val paymentCustomerAction: PaymentCustomer
    val paymentUiAction: PaymentUi
    val paymentFlowAction: PaymentFlow
    val paymentIntentAction: PaymentIntentRepository
    val paymentResultAction: PaymentResultRepository
    val paymentSettingsAction: PaymentMethodSettings
    val confirmPaymentAction: PaymentConfirmer
    val findPreferredPaymentMethodAction: PreferredPaymentMethod
    val paymentAmountAction: PaymentAmount
    val paymentAddressAction: PaymentAddress
    val paymentRecipientAction: PaymentRecipient
    val paymentCurrencyAction: PaymentCurrency
    val paymentTypeAction: PaymentType
    /**
     * The methods setup is exposed through the PaymentSetupUseCase interface, which
     * PreferredPaymentMethodLoader implements.
     */
    val paymentMethodsAction: PaymentSetupUseCase
    val paymentSheetAction: PaymentSheetConfigurationRepository
    val paymentStateAction: PaymentStateCache
    val paymentTrackingAction: PaymentTracking
    val paymentSelectionAction: PaymentSelection
    val provider: Provider<FlowLauncher>
    val selectionMapper: SelectionMapper
    val combinedApi: app.api.CombinedApi
    val formatPaymentMethodAction: FormatPaymentMethodAction
    val moneyFormatter: MoneyFormatter
    val paymentMethodTypesAction: GetPaymentMethodTypesAction

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, so it
         * must be set before any code uses the locator.
         */
        lateinit var instance: ServiceLocator
    }
}
