/*
 * Converts a PaymentMethod into the API request model and the API response model, using parallel
 * when-branches. Cash, InVehicle and ServiceCredits get a fixed provider, a null id and a fixed
 * English label. Card, SEPA and PayPal carry their id and label and map their PaymentProvider
 * through toApiProvider. In both mappers the third summary slot is always null, and only SEPA
 * fills the fourth slot, with detail. Both functions emit identical values per variant, so keeping
 * them aligned means editing both.
 */
package payment

import api.ApiPaymentProvider
import com.dormeria.lib.api.models.ApiPaymentMethodRequest
import com.dormeria.lib.api.models.ApiPaymentMethodResponse
import payment.model.PaymentMethod
import payment.model.PaymentProvider

/**
 * The when is an expression with no else branch, so adding a PaymentMethod variant stops
 * compilation until a branch is added here and in toResponse.
 */
internal fun PaymentMethod.toRequest(): ApiPaymentMethodRequest {
    return when (this) {
        // Summary arguments are positional: type, label, then two optional slots.
        PaymentMethod.Cash -> ApiPaymentMethodRequest(
            provider = ApiPaymentProvider.CASH,
            id = null,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.CASH,
                "Cash",
                null,
                null,
            ),
        )

        // Payment in the vehicle maps to POS_PAYMENT for both the provider and the summary type.
        PaymentMethod.InVehicle -> ApiPaymentMethodRequest(
            provider = ApiPaymentProvider.POS_PAYMENT,
            id = null,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.POS_PAYMENT,
                "Payment in the vehicle",
                null,
                null,
            ),
        )

        PaymentMethod.ServiceCredits -> ApiPaymentMethodRequest(
            provider = ApiPaymentProvider.SERVICE_CREDITS,
            id = null,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.SERVICE_CREDITS,
                "Service Credits",
                null,
                null,
            ),
        )

        is PaymentMethod.CreditCard -> ApiPaymentMethodRequest(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.CREDIT_CARD,
                label,
                null,
                null,
            ),
        )

        is PaymentMethod.SepaDebit -> ApiPaymentMethodRequest(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.SEPA_DEBIT,
                label,
                null,
                detail,
            ),
        )

        is PaymentMethod.PayPal -> ApiPaymentMethodRequest(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodRequest.Summary(
                ApiPaymentMethodRequest.Summary.Type.PAYPAL,
                label,
                null,
                null,
            ),
        )
    }
}

/**
 * Mirrors toRequest field for field. The branch order differs, which has no effect on the result.
 */
internal fun PaymentMethod.toResponse(): ApiPaymentMethodResponse {
    return when (this) {
        PaymentMethod.Cash -> ApiPaymentMethodResponse(
            provider = ApiPaymentProvider.CASH,
            id = null,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.CASH,
                "Cash",
                null,
                null,
            ),
        )

        PaymentMethod.ServiceCredits -> ApiPaymentMethodResponse(
            provider = ApiPaymentProvider.SERVICE_CREDITS,
            id = null,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.SERVICE_CREDITS,
                "Service Credits",
                null,
                null,
            ),
        )

        PaymentMethod.InVehicle -> ApiPaymentMethodResponse(
            provider = ApiPaymentProvider.POS_PAYMENT,
            id = null,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.POS_PAYMENT,
                "Payment in the vehicle",
                null,
                null,
            ),
        )

        is PaymentMethod.CreditCard -> ApiPaymentMethodResponse(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.CREDIT_CARD,
                label,
                null,
                null,
            ),
        )

        is PaymentMethod.SepaDebit -> ApiPaymentMethodResponse(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.SEPA_DEBIT,
                label,
                null,
                detail,
            ),
        )

        is PaymentMethod.PayPal -> ApiPaymentMethodResponse(
            provider = provider.toApiProvider(),
            id = id,
            summary = ApiPaymentMethodResponse.Summary(
                ApiPaymentMethodResponse.Summary.Type.PAYPAL,
                label,
                null,
                null,
            ),
        )
    }
}

/**
 * Exhaustive over the two shown providers, so a new PaymentProvider needs its own branch here.
 */
private fun PaymentProvider.toApiProvider() = when (this) {
    PaymentProvider.Stripe -> ApiPaymentProvider.STRIPE
    PaymentProvider.Selvatec -> ApiPaymentProvider.SELVATEC
}
