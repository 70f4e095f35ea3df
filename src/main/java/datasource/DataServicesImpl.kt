/*
 * Loads ticket products from the passenger API and payment methods from the combined API. Each
 * result becomes a Result2 whose failure carries a user-facing UiText. Products are converted into
 * the shop's TicketingProduct, with each option turned into a ConfigValue. A purchase creates a
 * new TicketPurchaser on each call and hands the product, the options and the payment method on to
 * it.
 */
package datasource

import androidx.fragment.app.Fragment
import app.api.ApiClient
import app.api.ApiResult
import app.api.CombinedApi
import app.api.PassengerApi
import app.money.Money
import app.payment2.FlowLauncher
import app.payment2.Provider
import app.payment2.PurchaseFlow
import app.payment2.SelectionMapper
import app.payment2.TicketPurchaser
import app.R
import calrivik.ConfigValue
import calrivik.PurchaseOption
import calrivik.TicketingProduct
import com.dormeria.lib.api.models.ApiTicketingProductResponse
import outcome.Result2
import payment.PaymentMethodMapper
import payment.model.PaymentMethod
import storage.StorageModule
import text.UiText
import java.time.ZoneId

/** [DataServices] over the backend: products from the passenger API, purchases through [TicketPurchaser]. */
class DataServicesImpl @JvmOverloads constructor(
    private val purchaseAction: Provider<FlowLauncher>,
    private val selectionMapper: SelectionMapper,
    private val combinedApi: CombinedApi,
    private val passengerApi: () -> PassengerApi = { ApiClient.passengerApi() },
    private val accessToken: () -> String? = { StorageModule.instance.userAuthRepository.getAccessToken() },
) : DataServices {

    // The API client and the access token are fetched through the injected lambdas on each call,
    // so a changed token or client is picked up on the next load.
    override suspend fun loadTicketingProducts(): Result2<List<TicketingProduct>, UiText> {
        val response = try {
            passengerApi().getAllTicketingProducts("Bearer ${accessToken().orEmpty()}", "purchasable", "")
        } catch (e: java.io.IOException) {
            return Result2.Failure(UiText.fromResource(R.string.toast_connection_lost))
        }
        // A successful response whose body or data is null still falls through to the generic
        // error.
        val products = response.body()?.data
        return if (response.isSuccessful && products != null) {
            // Products are filtered on their purchasable flag here as well, so a product flagged
            // not purchasable never reaches the shop even if the server returns it.
            Result2.Success(products.filter { it.purchasable }.map { it.toTicketingProduct() })
        } else {
            Result2.Failure(UiText.fromResource(R.string.error_msg_body))
        }
    }

    // A connectivity failure gets the connection-lost text and every other non-success gets the
    // generic error. On success, mapNotNull drops any method the mapper cannot convert.
    override suspend fun loadPaymentMethods(): Result2<List<PaymentMethod>, UiText> =
        when (val result = combinedApi.getPaymentMethods()) {
            is ApiResult.Success -> Result2.Success(result.data.mapNotNull(PaymentMethodMapper::toPaymentMethod))
            is ApiResult.ApiOutcome.ConnectivityFailure -> Result2.Failure(UiText.fromResource(R.string.toast_connection_lost))
            else -> Result2.Failure(UiText.fromResource(R.string.error_msg_body))
        }

    // An empty list returns null without consulting the selection mapper.
    override fun preferredPaymentMethod(paymentMethods: List<PaymentMethod>): PaymentMethod? =
        if (paymentMethods.isEmpty()) null else selectionMapper.map(paymentMethods)

    override suspend fun purchaseTicket(
        fragment: Fragment,
        product: TicketingProduct,
        purchaseOptions: Map<String, Any>,
        redemptionOptions: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): PurchaseFlow.Result = TicketPurchaser(purchaseAction.get(), combinedApi)
        .purchaseTicket(product.id ?: product.slug, product.slug, fragment, purchaseOptions, redemptionOptions, paymentMethod)
}

/**
 * A missing description becomes an empty string, and a missing price type or price stays null.
 * Amount and currency are copied into Money.
 */
private fun ApiTicketingProductResponse.toTicketingProduct() = TicketingProduct(
    id = id,
    slug = slug,
    name = name,
    description = description.orEmpty(),
    purchasable = purchasable,
    purchasableFrom = purchasableFrom,
    purchasableUntil = purchasableUntil,
    priceType = when (priceType) {
        ApiTicketingProductResponse.PriceType.EXACT -> TicketingProduct.PriceType.EXACT
        ApiTicketingProductResponse.PriceType.MIN -> TicketingProduct.PriceType.MIN
        null -> null
    },
    price = price?.let { Money(it.amount, it.currency) },
    purchaseOptions = purchaseOptions.map { it.toConfigValue() },
    redemptionOptions = redemptionOptions.map { it.toConfigValue() },
)

private fun ApiTicketingProductResponse.Option.toConfigValue(): ConfigValue {
    // The option's own time zone is used when given, otherwise the device zone. ZoneId.of throws
    // if the given zone id is not valid.
    val zoneId = timeZone?.let(ZoneId::of) ?: ZoneId.systemDefault()
    // Every type branch creates its value with no current value, passing null in the value
    // position.
    return when (type) {
        ApiTicketingProductResponse.Option.Type.BOOLEAN -> ConfigValue.BooleanValue(slug, title, enabled, null)
        ApiTicketingProductResponse.Option.Type.INTEGER -> ConfigValue.IntValue(slug, title, enabled, null)
        ApiTicketingProductResponse.Option.Type.FLOAT -> ConfigValue.FloatValue(slug, title, enabled, null)
        ApiTicketingProductResponse.Option.Type.STRING -> ConfigValue.StringValue(slug, title, enabled, null)
        ApiTicketingProductResponse.Option.Type.CHOICE -> ConfigValue.ChoiceValue(
            slug, title, enabled, choices.map { ConfigValue.ChoiceValue.ChoiceOption(it.value, it.label) }, null,
        )
        // A date option allows only future dates when futureOnly is set; otherwise no date limit
        // is applied.
        ApiTicketingProductResponse.Option.Type.DATE -> ConfigValue.InstantValue(
            slug, title, enabled, null, null, zoneId,
            if (futureOnly) PurchaseOption.DateOption.BooleanValue.FUTURE else PurchaseOption.DateOption.BooleanValue.NONE,
        )
        ApiTicketingProductResponse.Option.Type.DATE_TIME -> ConfigValue.ZonedTimeValue(slug, title, enabled, null, null, null, zoneId)
    }
}
