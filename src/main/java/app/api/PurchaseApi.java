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
     * The promo code id comes first, then the email. Both are Strings, so swapped arguments still
     * compile.
     */
    Object activateCode(String promoCodeId, String email, Continuation $completion);

    Object deletePaymentMethod(String paymentMethodId, Continuation $completion);

    Object getCreditBalance(Continuation $completion);

    Object getCreditPackage(String creditPackageId, Continuation $completion);

    Object getDiscounts(Continuation $completion);

    Object getFailedPayments(Continuation $completion);

    Object getPaymentDetails(Continuation $completion);

    Object getPaymentMethods(Continuation $completion);

    Object getPromoCodes(Continuation $completion);

    Object getPurchaseHistory(Continuation $completion);

    Object getCreditProducts(String id, Continuation $completion);

    /**
     * Redeeming takes a request object, while activateCode takes the id and email as plain
     * Strings.
     */
    Object redeemPromoCode(ApiRedeemPromoCodeRequest apiRedeemPromoCodeRequest, Continuation $completion);

    Object retryFailedPayment(ApiFailedPaymentRequest apiFailedPaymentRequest, Continuation $completion);

    Object purchaseCreditPackage(ApiPurchasingCreditPackageRequest apiPurchasingCreditPackageRequest, Continuation $completion);

    Object purchasePersonalDiscount(ApiPersonalDiscountPurchaseRequest apiPersonalDiscountPurchaseRequest, Continuation $completion);
}
