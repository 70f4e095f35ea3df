// Part of the stand-in for the app's backend: the feature flags of the client
// (`/api/passenger/feature_flags`: privacy policy URL, support e-mail address) and the help page's
// contact entries (`/api/passenger/support_info`).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.ok

fun BackendServer.supportRoutes(): BackendServer = this
    .route("GET", "/api/passenger/feature_flags") { request ->
        authenticated(request) {
            ok(mapOf("privacy_policy_url" to privacyPolicyUrl, "support_email" to supportEmail))
        }
    }
    .route("GET", "/api/passenger/support_info") { request ->
        authenticated(request) { ok(supportInfo + ("email" to supportEmail)) }
    }
