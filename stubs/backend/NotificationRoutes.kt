// Part of the stand-in for the app's backend: the user's notification settings
// (`/api/passenger/notification_settings`), one entry per notification name, kept with the user.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.ok

@Suppress("UNCHECKED_CAST")
private fun notificationSettingsOf(user: MutableMap<String, Any?>) =
    user.getOrPut("_notification_settings") { linkedMapOf<String, Map<String, Any?>>() } as MutableMap<String, Map<String, Any?>>

fun BackendServer.notificationRoutes(): BackendServer = this
    .route("GET", "/api/passenger/notification_settings") { request ->
        authenticated(request) { user -> ok(notificationSettingsOf(user).values.toList()) }
    }
    .route("PATCH", "/api/passenger/notification_settings/{id}") { request ->
        authenticated(request) { user ->
            if (request.pathParams["id"] != user["id"].toString()) {
                return@authenticated error(404, "not_found", "No notification settings for ${request.pathParams["id"]}")
            }
            val name = request.data["notification_name"] as? String
                ?: return@authenticated error(422, "invalid_notification_name", "Notification name is missing")
            val entry = mapOf(
                "notification_name" to name,
                "push" to (request.data["push"] == true),
                "sms" to (request.data["sms"] == true),
                "email" to (request.data["email"] == true),
                "message_center" to (request.data["message_center"] == true),
            )
            notificationSettingsOf(user)[name] = entry
            ok(entry)
        }
    }
