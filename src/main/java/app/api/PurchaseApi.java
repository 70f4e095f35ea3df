/*
 * Declares payment and credit operations: promo codes and discounts, credit packages and balances,
 * payment methods with their setup tokens, failed-payment retry, purchase history and personal
 * discounts. Each method follows the Kotlin suspend-function convention. It takes a Continuation
 * and returns either the result or COROUTINE_SUSPENDED. Where the Continuation is typed, the
 * result is an ApiResult around a response model or a list; where it is raw, the signature states
 * no result type.
 */
package app.api;

import com.dormeria.lib.api.models.ApiFailedPaymentRequest;
import com.dormeria.lib.api.models.ApiPersonalDiscountPurchaseRequest;
import com.dormeria.lib.api.models.ApiPurchasingCreditPackageRequest;
import com.dormeria.lib.api.models.ApiRedeemPromoCodeRequest;

import kotlin.coroutines.Continuation;

/**
 * Interface for payment-related operations.
 */
public interface PurchaseApi {
    /**
     * Takes the promo code id and an email as two plain strings, so their order matters and
     * swapping them would still compile.
     */
    Object activateCode(String promoCodeId, String email, Continuation $completion);

    /**
     * Only the payment method id is sent, and success yields Unit, so no updated list comes back;
     * getPaymentMethods is the call that returns the list.
     */
    Object deletePaymentMethod(String paymentMethodId, Continuation<? super ApiResult<kotlin.Unit>> $completion);

    Object getCreditBalance(Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiPurchasedCreditPackageResponse>>> $completion);

    Object getCreditPackage(String creditPackageId, Continuation $completion);

    Object getDiscounts(Continuation $completion);

    Object getFailedPayments(Continuation $completion);

    Object getPaymentDetails(String id, Continuation $completion);

    Object getAvailableProducts(Continuation $completion);

    Object getPaymentMethods(Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiPaymentMethodResponse>>> $completion);

    Object getPromoCodes(Continuation<? super ApiResult<java.util.List<com.dormeria.lib.api.models.ApiRedeemedPromoCodeResponse>>> $completion);

    Object getPurchaseHistory(Continuation $completion);

    /**
     * Takes an id with a raw Continuation, so the result type is unstated, unlike
     * getCreditBalance, which resolves to a list of purchased packages.
     */
    Object getCreditProducts(String id, Continuation $completion);

    Object redeemPromoCode(ApiRedeemPromoCodeRequest apiRedeemPromoCodeRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiRedeemedPromoCodeResponse>> $completion);

    Object retryFailedPayment(ApiFailedPaymentRequest apiFailedPaymentRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiFailedPaymentResponse>> $completion);

    Object purchaseCreditPackage(ApiPurchasingCreditPackageRequest apiPurchasingCreditPackageRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiPurchasedCreditPackageResponse>> $completion);

    Object createPaymentMethod(com.dormeria.lib.api.models.ApiPaymentMethodCreationRequest apiPaymentMethodCreationRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiPaymentMethodResponse>> $completion);

    Object getPaypalClientToken(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiPaypalClientTokenResponse>> $completion);

    Object createSetupIntent(Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiStripeSetupIntentResponse>> $completion);

    Object purchasePersonalDiscount(ApiPersonalDiscountPurchaseRequest apiPersonalDiscountPurchaseRequest, Continuation<? super ApiResult<com.dormeria.lib.api.models.ApiPersonalDiscountResponse>> $completion);
}
