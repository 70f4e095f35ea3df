// Part of the stand-in for the app's backend: cancelling a ride (`POST /api/passenger/rides/{id}/cancellation`),
// as the ride-creation screen does with the ride it is creating. A ride that has ended, or whose version
// is newer than the one the app sent, is not cancelled.
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.ok

private val ENDED_STATES = listOf("completed", "cancelled")

fun BackendServer.rideCreationRoutes(): BackendServer = this
    .route("POST", "/api/passenger/rides/{id}/cancellation") { request ->
        authenticated(request) { user ->
            val ride = rideOf(user, request.pathParams["id"])
                ?: return@authenticated error(404, "not_found", "No ride ${request.pathParams["id"]}")
            val version = (request.data["ride_version"] as? Number)?.toInt()
            when {
                ride["state"] in ENDED_STATES ->
                    error(422, "ride_not_cancellable", "This ride can no longer be cancelled")
                version != null && version != (ride["version"] as? Number)?.toInt() ->
                    error(409, "ride_version_outdated", "The ride has changed in the meantime")
                else -> {
                    ride["state"] = "cancelled"
                    ride["version"] = ((ride["version"] as? Number)?.toInt() ?: 0) + 1
                    ok(ride - "user_id")
                }
            }
        }
    }
