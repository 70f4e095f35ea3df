/*
 * Support contact channels and links as the backend sends them. Each is nullable, so any of them
 * may be missing.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiSupportInfoResponse(
    val text: String?,
    val email: String?,
    val phone: String?,
    val sms: String?,
    val number: String?,
    val link: String?,
    @Json(name = "faq_url") val faqUrl: String?,
    @Json(name = "website_url") val websiteUrl: String?,
)
