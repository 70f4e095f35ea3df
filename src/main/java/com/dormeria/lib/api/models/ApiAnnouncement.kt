package com.dormeria.lib.api.models

import com.squareup.moshi.Json

/** A notice the backend sends with a product, shown to the passenger as an in-app notification. */
data class ApiAnnouncement(
    val id: String,
    val severity: Severity = Severity.INFO,
    val title: String,
    val body: String,
    val dismissible: Boolean = true,
    val action: String? = null,
) {
    enum class Severity {
        @Json(name = "info") INFO,
        @Json(name = "warning") WARNING,
        @Json(name = "danger") DANGER,
        @Json(name = "unsupported") UNSUPPORTED,
    }
}
