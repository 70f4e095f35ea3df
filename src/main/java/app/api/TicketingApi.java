/*
 * Declares ticketing operations: product and zone lookup, availability checks, purchase, and
 * reading, renewing or cancelling vouchers. Each one is in the Kotlin suspend-function form, with
 * a Continuation parameter and an Object return.
 */
package app.api;

import model.TicketingProduct;

import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest;
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest;

import kotlin.coroutines.Continuation;

/**
 * Interface for ticketing-related operations.
 */
public interface TicketingApi {
    /**
     * Combines the app's TicketingProduct model with an id string and an int count; the result
     * type is unstated.
     */
    Object checkTicketAvailability(TicketingProduct ticketingProduct, String id, int count, Continuation $completion);

    Object getTicketingProduct(int productId, Continuation $completion);

    Object getTicketingVoucher(String voucherId, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiTicketingVoucherResponse>> $completion);

    Object getTicketingVouchers(String id, Continuation $completion);

    /**
     * Pages by an int page index and resolves to a list of voucher responses, whereas
     * getTicketingVouchers takes a string id instead.
     */
    Object getActiveUserTicketingVouchers(int page, Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiTicketingVoucherResponse>>> $completion);

    Object cancelVoucherSubscription(String voucherId, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiTicketingVoucherResponse>> $completion);

    Object getTicketingZone(int zoneId, Continuation $completion);

    Object purchaseTicketingProduct(String productId, ApiPurchaseTicketingProductRequest apiPurchaseTicketingProductRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiTicketingVoucherResponse>> $completion);

    Object renewTicketingVoucher(String voucherId, ApiRenewTicketingVoucherRequest apiRenewTicketingVoucherRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiTicketingVoucherResponse>> $completion);
}
