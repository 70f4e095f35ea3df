// Part of the stand-in for the app's backend: the user's request to delete the account
// (`/api/passenger/user/deletion_request`), which ends all of the user's sessions. The privacy
// switches (tracking, newsletter, receipts) are fields of the user (`PATCH /api/passenger/user`).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.ok

fun BackendServer.privacyRoutes(): BackendServer = this
    .route("POST", "/api/passenger/user/deletion_request") { request ->
        authenticated(request) { user ->
            user["_deletion_requested"] = true
            sessions.entries.removeIf { it.value == user["id"].toString() }
            ok(null)
        }
    }
