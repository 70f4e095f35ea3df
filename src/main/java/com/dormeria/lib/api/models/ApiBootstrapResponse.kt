/*
 * Everything the app loads at start in one response: the signed-in user, the products and which
 * one is selected, feature switches, logo, payment provider setup, the remote account and
 * vouchers. Nested data classes mirror nested JSON objects, with @Json mapping snake_case keys.
 * Config, payment settings and vouchers fall back to defaults when absent.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import payment.PaymentMethodType
import paymentconfig.PaymentMethodInfo

data class ApiBootstrapResponse(
    val user: ApiAuthenticatedUserResponse,
    val products: List<ApiProduct>,
    @Json(name = "selected_product_id") val selectedProductId: String?,
    @Json(name = "imprint_url") val imprintUrl: String,
    val features: Features,
    val logo: Logo?,
    val provider: Provider,
    val remote: Remote,
    val config: Config = Config(),
    @Json(name = "payment_settings") val paymentSettings: PaymentSettings = PaymentSettings(),
    val vouchers: List<Voucher> = emptyList(),
) {
    /** [sepaInfo] is the creditor that SEPA mandates name. */
    data class PaymentSettings(@Json(name = "sepa_info") val sepaInfo: String = "")

    /** A ticket voucher the provider offers the user, for a product. */
    data class Voucher(val id: String, val product: VoucherProduct?) {
        /**
         * Short accessors that return id and product unchanged.
         */
        fun a(): String = id

        fun c(): VoucherProduct? = product
    }

    data class VoucherProduct(val name: String?) {
        /**
         * Wraps name as UiText through UiText.fromString; a null name gives null.
         */
        fun d(): text.UiText? = name?.let { text.UiText.fromString(it) }
    }

    data class Config(val flags: Flags = Flags())

    /**
     * Every flag defaults to false, so a missing config or flags object turns them all off.
     */
    data class Flags(
        @Json(name = "email_required") val emailRequired: Boolean = false,
        val receipts: Boolean = false,
        val newsletter: Boolean = false,
        @Json(name = "payment_method_required") val paymentMethodRequired: Boolean = false,
    )

    data class Remote(val account: Account) {
        fun account() = account
    }

    /**
     * The remote account: name, business status, whether a payment method exists and an optional
     * minimum-age rule.
     */
    data class Account(
        val name: String,
        @Json(name = "is_business") val business: Boolean,
        @Json(name = "has_payment_method") val hasPaymentMethod: Boolean,
        @Json(name = "minimum_age_confirmation") val minimumAgeConfirmation: MinimumAgeConfirmation?,
    ) {
        fun name() = name

        fun isBusiness() = business

        fun hasPaymentMethod() = hasPaymentMethod

        fun minimumAgeConfirmation() = minimumAgeConfirmation
    }

    data class MinimumAgeConfirmation(@Json(name = "minimum_age") val minimumAge: Int) {
        fun minimumAge() = minimumAge
    }

    /**
     * type falls back to PaymentProvider.NONE and paymentMethods to an empty map.
     */
    data class Provider(
        val features: ProviderFeatures,
        val type: ApiProvider.PaymentProvider = ApiProvider.PaymentProvider.NONE,
        @Json(name = "payment_methods") val paymentMethods: Map<String, List<PaymentMethodInfo>> = emptyMap(),
    ) {
        /**
         * Uses the enum constant's name in lower case as the map key; a type with no entry yields
         * an empty collection, never null.
         */
        fun setForProvider(paymentMethodsToFetch: PaymentMethodType): Collection<PaymentMethodInfo> =
            paymentMethods[paymentMethodsToFetch.name.lowercase()].orEmpty()
    }

    /**
     * referrals is a loose, nullable map of arbitrary JSON values.
     */
    data class ProviderFeatures(
        @Json(name = "analytics_tracking") val analyticsTracking: Boolean,
        val marketing: Boolean,
        val referrals: Map<String, Any?>?,
    )

    data class Features(
        val payment: Boolean,
        val promos: Boolean,
        val referrals: Boolean,
        val support: Boolean,
        @Json(name = "my_tickets") val myTickets: Boolean,
        @Json(name = "message_center") val messageCenter: Boolean,
    )

    data class Logo(
        @Json(name = "dark_url") val darkUrl: String,
        @Json(name = "light_url") val lightUrl: String,
    )
}
