/*
 * Payment providers, read and written by Moshi as the lowercase JSON names on each constant.
 */
package api

import com.squareup.moshi.Json

enum class ApiPaymentProvider {
    @Json(name = "cash") CASH,
    @Json(name = "pos_payment") POS_PAYMENT,
    @Json(name = "service_credits") SERVICE_CREDITS,
    @Json(name = "stripe") STRIPE,
    @Json(name = "selvatec") SELVATEC,
}
