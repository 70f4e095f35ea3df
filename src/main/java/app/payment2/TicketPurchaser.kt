/*
 * Purchases a ticketing product through the FlowLauncher. The launcher runs the payment flow for
 * the chosen method and, with a nonce, calls back into buildPurchaseRequest, which returns a cold
 * Single that posts the purchase to the API. The launcher's FetchResult is awaited and mapped to
 * PurchaseFlow.Result, with errors turned into user-facing texts.
 */
package app.payment2

import app.api.CombinedApi
import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest
import com.dormeria.lib.api.models.ApiTicketingVoucherResponse
import androidx.fragment.app.Fragment
import payment.toRequest
import payment.model.PaymentMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import resources.R
import text.UiText

internal class TicketPurchaser(
    private val purchaseAction: FlowLauncher,
    private val iokiService: CombinedApi,
) : PurchaseFlow {

    override suspend fun purchaseTicket(
        id: String,
        offerId: String,
        fragment: Fragment,
        purchaseOptions: Map<String, Any>,
        redemptionOptions: Map<String, Any>,
        paymentMethod: PaymentMethod,
    ): PurchaseFlow.Result {
        // The when is returned as a value, so it must cover every FetchResult case. An
        // UnknownError uses its own message when present, or else a generic ticket-failure text.
        return when (
            val result = purchaseAction.launch(fragment, paymentMethod) { nonce ->
                buildPurchaseRequest(
                    offerId,
                    purchaseOptions,
                    redemptionOptions,
                    paymentMethod,
                    id,
                    nonce,
                )
            }
                .await()
        ) {
            // Loss of connectivity maps to a fixed connection-lost message.
            FetchResult.ConnectivityError -> PurchaseFlow.Result.Failure(
                UiText.fromResource(R.string.toast_connection_lost),
            )
            is FetchResult.Success -> {
                // Success carries an untyped value here, so it is cast to
                // ApiTicketingVoucherResponse and its id is returned; any other type throws
                // ClassCastException.
                PurchaseFlow.Result.Success((result.value as ApiTicketingVoucherResponse).id)
            }
            is FetchResult.UnknownError -> PurchaseFlow.Result.Failure(
                result.message ?: UiText.fromResource(R.string.toast_purchase_transit_ticket_failed),
            )
        }
    }

    /**
     * Converts each option map entry to an Option in the map's iteration order and adds the
     * method's request form and the value passed as secureElement, which may be null. The returned
     * Single calls the API only when subscribed.
     */
    private fun buildPurchaseRequest(
        offerId: String,
        purchaseOptions: Map<String, Any>,
        redemptionOptions: Map<String, Any>,
        paymentMethod: PaymentMethod,
        id: String,
        secureElement: String?,
    ) = ApiPurchaseTicketingProductRequest(
        offerId,
        purchaseOptions.map { (key, value) ->
            ApiPurchaseTicketingProductRequest.Option(key, value)
        },
        redemptionOptions.map { (key, value) ->
            ApiPurchaseTicketingProductRequest.Option(key, value)
        },
        paymentMethod.toRequest(),
        secureElement,
    ).let { request ->
        rxSingle(Dispatchers.Unconfined) {
            // toPurchaseActionResult turns the API response into the FetchResult that the launcher
            // hands back to purchaseTicket.
            iokiService.purchaseTicketingProduct(
                id,
                request,
            ).toPurchaseActionResult()
        }
    }
}
