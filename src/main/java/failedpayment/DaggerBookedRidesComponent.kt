/*
 * Wires the failed-payment screen's view model by hand. A builder collects three required modules,
 * and viewModel() builds the loading, formatting and payment-recovery parts from them and from the
 * app-wide StorageModule. Each call builds a fresh graph, including a new Stripe loader and
 * launcher; nothing is cached between calls.
 */
package failedpayment

import address.format.AddressFormatProvider
import api.ApiModule
import app.api.ApiClient
import app.bookings.RideBookingItemMapper
import app.di2.DeliveryLayer
import app.payment.stripe.PaymentLauncherImpl
import app.payment.stripe.StripeLoader
import app.payment.stripe.StripeResultHandlerImpl
import app.payment2.MoneyFormatter2
import app.payment2.PaymentMethodFormatter
import app.payment2.PaymentRecoveryAction
import app.payment2.PaypalClientTokenService
import app.payment2.PaypalPurchaseAction
import client.ClientModule
import storage.StorageModule
import java.util.Locale

/** The failed-payment screen's graph: its data, payment and Stripe actions over the app's API. */
class DaggerBookedRidesComponent private constructor(
    private val apiModule: ApiModule,
    private val clientModule: ClientModule,
    private val addressFormatProvider: AddressFormatProvider,
) {
    fun viewModel(): FailedPaymentViewModel {
        val context = apiModule.application()
        val api = StorageModule.instance.combinedApi
        val userAuthRepository = StorageModule.instance.userAuthRepository
        // DeliveryLayer supplies the clock and the date formatter for the rides' rows.
        val layer = DeliveryLayer()
        val moneyFormatter = MoneyFormatter2(Locale.getDefault())
        val rideItemMapper = RideBookingItemMapper(
            layer.dateFormatter(layer.clockSource(), context, Locale.getDefault()),
            addressFormatProvider.addressFormatter(),
            PaymentMethodFormatter(),
            moneyFormatter,
        )
        val stripeLoader = StripeLoader(context, STRIPE_PUBLISHABLE_KEY, clientModule.bootstrapRepository())
        // This one launcher instance goes to both the recovery action and the result handler
        // below.
        val stripeAdapter = PaymentLauncherImpl(stripeLoader)
        return FailedPaymentViewModel(
            FailedPaymentDataAction(ApiClient.passengerApi(), userAuthRepository),
            moneyFormatter,
            FailedPaymentMapper(context, rideItemMapper),
            PaymentRecoveryAction(api, stripeAdapter, stripeLoader, PaypalPurchaseAction(PaypalClientTokenService(api))),
            StripeResultHandlerImpl(stripeAdapter),
        )
    }

    /**
     * The constructor is internal, so code outside the module gets a builder only through
     * builder().
     */
    class Builder internal constructor() {
        private var apiModule: ApiModule? = null
        private var clientModule: ClientModule? = null
        private var addressFormatProvider: AddressFormatProvider? = null

        fun apiModule(module: ApiModule) = apply { apiModule = module }
        fun clientModule(module: ClientModule) = apply { clientModule = module }
        fun addressFormat(provider: AddressFormatProvider) = apply { addressFormatProvider = provider }

        /**
         * Throws IllegalStateException naming the first unset module, checked in the order shown.
         */
        fun build() = DaggerBookedRidesComponent(
            checkNotNull(apiModule) { "ApiModule must be set" },
            checkNotNull(clientModule) { "ClientModule must be set" },
            checkNotNull(addressFormatProvider) { "AddressFormatProvider must be set" },
        )
    }

    companion object {
        /**
         * Passed to StripeLoader as the publishable key.
         */
        private const val STRIPE_PUBLISHABLE_KEY = "pk_dormeria"

        fun builder() = Builder()
    }
}
