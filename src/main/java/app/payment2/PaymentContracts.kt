/*
 * Contracts for the purchase, payment-method and purchase-flow actions of the payment screens,
 * along with aliases the service locator uses. Each launcher-based interface declares an invoke
 * that implementers write, and overrides the launcher's launch to forward its positional arguments
 * to that invoke. Results come as Rx Singles of FetchResult, or from suspending calls as Result2
 * values carrying ApiOutcomes.
 */
package app.payment2

import androidx.fragment.app.Fragment
import api.ApiOutcomes
import io.reactivex.rxjava3.core.Single
import outcome.Result2
import payment.PaymentMethodType
import payment.model.PaymentMethod
import java.time.Instant

typealias PurchaseAction = FlowLauncher

/**
 * Lets a FlowLauncher be called like a function; it forwards to launch, and purchase receives the
 * authentication result, which may be null.
 */
operator fun FlowLauncher.invoke(
    hostFragment: Fragment,
    paymentMethod: PaymentMethod,
    purchase: (authenticationResult: String?) -> Single<FetchResult>,
): Single<FetchResult> = launch(hostFragment, paymentMethod, purchase)

/**
 * Implementers write only invoke, because launch maps str to rideId, str2 to productId and i to
 * version before calling it.
 */
interface SuspendPurchaseAction : SuspendingLauncher {
    suspend operator fun invoke(
        activity: Fragment,
        rideId: String,
        productId: String,
        version: Int,
        paymentMethod: PaymentMethod?,
    ): BookingResult

    // This returns the BookingResult from invoke, widened to Any? so it fits the launcher's
    // signature.
    override suspend fun launch(fragment: Fragment, str: String, str2: String, i: Int, paymentMethod: PaymentMethod?): Any? =
        invoke(fragment, str, str2, i, paymentMethod)
}

typealias BookingResult = Result2<Unit, ApiOutcomes>

typealias RideVersionResult = Result2<Int, ApiOutcomes>

/**
 * launch passes i as packageId and i2 as amount, in that order.
 */
interface IntRangePurchaseAction : IntRangeLauncher {
    operator fun invoke(hostFragment: Fragment, packageId: Int, amount: Int, paymentMethod: PaymentMethod): Single<FetchResult>

    override fun launch(fragment: Fragment, i: Int, i2: Int, paymentMethod: PaymentMethod): Single<FetchResult> =
        invoke(fragment, i, i2, paymentMethod)
}

/**
 * launch passes str as personalDiscountTypeId and instant as validFromDate.
 */
interface InstantPurchaseAction : InstantLauncher {
    operator fun invoke(hostFragment: Fragment, personalDiscountTypeId: String, paymentMethod: PaymentMethod, validFromDate: Instant): Single<FetchResult>

    override fun launch(fragment: Fragment, str: String, paymentMethod: PaymentMethod, instant: Instant): Single<FetchResult> =
        invoke(fragment, str, paymentMethod, instant)
}

interface PurchaseFlow {
    suspend fun purchaseTicket(
        id: String,
        offerId: String,
        fragment: Fragment,
        purchaseOptions: Map<String, Any>,
        redemptionOptions: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): Result

    /**
     * A purchase either yields the id of the voucher or a message to show.
     */
    sealed class Result {
        data class Success(val voucherId: String) : Result()
        data class Failure(val message: text.UiText) : Result()
    }
}

interface TicketingVoucherRenewal {
    suspend fun renewVoucher(id: String, fragment: Fragment, paymentMethod: PaymentMethod): Result2<com.dormeria.lib.api.models.ApiTicketingVoucherResponse, ApiOutcomes>
}

typealias TipLauncher = StringIntLauncher

interface PaymentAvailabilityChecker {
    fun isPaymentMethodAvailable(type: PaymentMethod.Type): Single<Boolean>
}

interface GetPaymentMethodTypesAction {
    suspend fun loadPaymentMethods(paymentMethodsToFetch: PaymentMethodType): Set<PaymentMethod.Type>

    /**
     * With no type given, every PaymentMethod.Type entry is returned and nothing is loaded;
     * otherwise the loader's set is returned as it is.
     */
    suspend fun execute(paymentMethodType: PaymentMethodType?): Set<PaymentMethod.Type> =
        paymentMethodType?.let { loadPaymentMethods(it) } ?: PaymentMethod.Type.entries.toSet()
}

typealias GetPaymentMethodTypes = GetPaymentMethodTypesAction

typealias PaymentSetupResult = Result2<List<PaymentMethod>, ApiOutcomes>

interface GetPaymentMethodsAction {
    // A null from this becomes an unexpected-failure result in execute, so callers of execute
    // always get a result.
    suspend fun fetchPaymentSetup(): PaymentSetupResult?

    suspend fun execute(): PaymentSetupResult = fetchPaymentSetup() ?: ApiOutcomes.RideResultFactory.unexpectedFailure()
}

typealias GetPaymentMethods = GetPaymentMethodsAction

typealias PreferredPaymentMethod = SelectionMapper

typealias PaymentMethodCallback = Callback

/**
 * Gives the load results as a Flow of LoadResult values.
 */
interface PaymentMethodStream {
    fun getValue(): kotlinx.coroutines.flow.Flow<app.loading.result.LoadResult>
}
