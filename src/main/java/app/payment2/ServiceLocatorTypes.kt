package app.payment2

// Actions the payment service locator hands out that no screen of the app calls yet.
interface PaymentOptionMapper
interface PaymentOptions
interface PaymentUi
interface PaymentFlow
interface PaymentIntentRepository
interface PaymentResultRepository
interface PaymentMethodSettings
interface PaymentAmount
interface PaymentAddress
interface PaymentCurrency
interface PaymentType
interface PaymentSheetConfigurationRepository
interface PaymentStateCache
interface PaymentTracking

// What the ride-creation graph reads from these members (app/di3/DaggerComponents.java).
typealias ErrorParser = SuspendingLauncher
typealias PaymentCustomer = GetPaymentMethodTypesAction
typealias PaymentRecipient = SelectionMapper
typealias PaymentSelection = PaymentMethodCallback
