// Part of the stand-in for the app's backend: the user's rides (`/api/passenger/rides/{id}`, the
// paged lists `/api/passenger/rides?filter=`),
// their rating, the driver phone call (call-back) request, the departures at the ride's
// station (`schedules`, as a test sets them on the ride) and the voucher that makes up for a
// cancelled ride (`cancellation_voucher`, once per ride, worth the ride's price), and a completed ride's receipt
// (`receipt_url`: its fare, how it was paid and its tip).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId
import backend.BackendServer.Companion.ok
import java.util.WeakHashMap

private val rideLists = WeakHashMap<BackendServer.State, MutableList<MutableMap<String, Any?>>>()

/** Every ride the server knows (each with its "user_id"); a test adds the rides it needs. */
val BackendServer.State.rides: MutableList<MutableMap<String, Any?>>
    get() = synchronized(rideLists) { rideLists.getOrPut(this) { mutableListOf() } }

/** The ride with this id of the request's user, or null. */
fun BackendServer.State.rideOf(user: Map<String, Any?>, id: String?): MutableMap<String, Any?>? =
    rides.firstOrNull { it["id"] == id && it["user_id"] == user["id"] }

private fun BackendServer.Request.userRide(state: BackendServer.State, block: (MutableMap<String, Any?>) -> BackendServer.Reply) =
    state.authenticated(this) { user ->
        state.rideOf(user, pathParams["id"])?.let(block) ?: error(404, "not_found", "No ride ${pathParams["id"]}")
    }

private val PHONE_CALL_STATES = listOf("accepted", "approaching", "arrived", "picked_up")

private val RATINGS = listOf(
    "driver_rating", "vehicle_rating", "ride_rating", "service_rating", "punctuality_rating", "waiting_time_rating",
    "vehicle_cleanliness_rating", "autonomous_happiness_rating", "autonomous_feeling_of_security_rating",
)

private val PAST_STATES = listOf("completed", "cancelled")

/** Where a completed ride's receipt is; other rides have none yet. */
private fun receiptUrl(ride: Map<String, Any?>): String? =
    if (ride["state"] == "completed") "${System.getProperty(BackendServer.BASE_URL_PROPERTY)}api/passenger/rides/${ride["id"]}/receipt" else null

/** The user's rides of a list filter: upcoming, past, or failed_payments (rides of unpaid payments). */
private fun BackendServer.State.ridesOf(user: Map<String, Any?>, filter: String?): List<Map<String, Any?>> {
    val unpaid = failedPayments.filter { it["user_id"] == user["id"] && it["state"] != "settled" }
        .flatMap { it["ride_ids"] as? List<*> ?: emptyList<Any>() }
    return rides.filter { it["user_id"] == user["id"] }.filter { ride ->
        when (filter) {
            "upcoming" -> ride["state"] !in PAST_STATES && ride["state"] != "draft"
            "past" -> ride["state"] in PAST_STATES
            "failed_payments" -> ride["id"] in unpaid
            else -> false
        }
    }
}

fun BackendServer.rideRoutes(): BackendServer = this
    .route("GET", "/api/passenger/rides") { request ->
        authenticated(request) { user ->
            if (request.query["filter"] !in listOf("upcoming", "past", "failed_payments")) {
                error(422, "invalid_filter", "filter is one of upcoming, past, failed_payments")
            } else {
                val page = request.query["page"]?.toIntOrNull() ?: 1
                val perPage = request.query["per_page"]?.toIntOrNull() ?: 10
                ok(ridesOf(user, request.query["filter"]).drop((page - 1) * perPage).take(perPage).map { it - "user_id" })
            }
        }
    }
    .route("GET", "/api/passenger/rides/{id}") { request ->
        request.userRide(this) { ride ->
            // A ride that is being changed (a test sets "locked") is answered with a conflict.
            if (ride["locked"] == true) BackendServer.Reply(409)
            else ok(ride - "user_id" + ("phone_call_possible" to (ride["state"] in PHONE_CALL_STATES)) + ("receipt_url" to receiptUrl(ride)))
        }
    }
    .route("GET", "/api/passenger/rides/{id}/receipt") { request ->
        request.userRide(this) { ride ->
            if (ride["state"] != "completed") error(404, "receipt_not_available", "Only a completed ride has a receipt")
            else ok(mapOf("ride_id" to ride["id"], "fare" to ride["fare"], "payment_method" to ride["payment_method"], "tip" to ride["tip"]))
        }
    }
    .route("GET", "/api/passenger/rides/{id}/schedules") { request ->
        request.userRide(this) { ride -> ok(ride["schedules"] as? List<*> ?: emptyList<Any>()) }
    }
    .route("POST", "/api/passenger/rides/{id}/rating") { request ->
        request.userRide(this) { ride ->
            val data = request.data
            val criteria = ride["rating_criteria"] as? List<*> ?: emptyList<Any>()
            when {
                ride["state"] != "completed" -> error(422, "ride_not_completed", "Only a completed ride can be rated")
                ride["rating"] != null -> error(422, "already_rated", "The ride is already rated")
                data["ride_id"] != null && data["ride_id"] != ride["id"] -> BackendServer.Reply(409)
                RATINGS.any { data[it] != null && (it.removeSuffix("_rating") !in criteria || (data[it] as Number).toInt() !in 1..5) } ->
                    error(422, "invalid_rating", "Ratings are 1 to 5 stars of the ride's criteria")
                else -> {
                    val rating = mutableMapOf<String, Any?>("id" to newId(), "ride_id" to ride["id"], "comment" to data["comment"])
                    RATINGS.forEach { key -> data[key]?.let { rating[key] = (it as Number).toInt() } }
                    ride["rating"] = rating
                    ok(rating)
                }
            }
        }
    }
    .route("POST", "/api/passenger/rides/{id}/phone_call") { request ->
        request.userRide(this) { ride ->
            if (ride["state"] !in PHONE_CALL_STATES) {
                error(422, "phone_call_not_possible", "The driver can be called only during an active ride")
            } else {
                @Suppress("UNCHECKED_CAST")
                val calls = ride.getOrPut("phone_calls") { mutableListOf<Any?>() } as MutableList<Any?>
                calls += System.currentTimeMillis()
                BackendServer.Reply(204)
            }
        }
    }
    .route("POST", "/api/passenger/rides/{id}/cancellation_voucher") { request ->
        request.userRide(this) { ride ->
            val price = ((ride["fare"] as? Map<*, *>)?.get("finalPrice") ?: (ride["fare"] as? Map<*, *>)?.get("price")) as? Map<*, *>
            when {
                ride["cancellation_voucher_required"] != true ->
                    error(422, "cancellation_voucher_not_available", "This ride gets no cancellation voucher")
                (request.data["ride_version"] as? Number)?.toInt() != ((ride["version"] as? Number)?.toInt() ?: 0) -> BackendServer.Reply(409)
                else -> ok(
                    ride.getOrPut("cancellation_voucher") {
                        mapOf(
                            "id" to newId(),
                            "code" to newId().take(8).uppercase(),
                            "amount" to ((price?.get("amount") as? Number)?.toInt() ?: 0),
                            "currency" to (price?.get("currency") ?: "EUR"),
                        )
                    },
                )
            }
        }
    }
