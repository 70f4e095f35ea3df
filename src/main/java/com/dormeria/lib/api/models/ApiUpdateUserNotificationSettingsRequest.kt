/*
 * Request body that sets, for one named notification, whether it goes out by push, SMS, email and
 * message center.
 */
package com.dormeria.lib.api.models

import com.squareup.moshi.Json

data class ApiUpdateUserNotificationSettingsRequest(
    @Json(name = "notification_name") val notificationName: String,
    val push: Boolean,
    val sms: Boolean,
    val email: Boolean,
    @Json(name = "message_center") val messageCenter: Boolean,
)
