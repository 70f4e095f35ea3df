// Part of the stand-in for the app's backend: booking a ride (`POST /api/passenger/rides`: a created ride
// is offered one shared-ride solution from its origin to its destination (between the product's nearest stations, walked to
// and from, when it has some, with the stations it stops at), named after the product and at its fare when it has one, picked up at the asked time or now, bookable for ten minutes, with a page on its offer;
// the ride keeps its stops named as the request named them, at their times (the drop-off's asked or its arrival), its fare and its passengers, or the user alone when it names none), the ride inquiry before it (`POST /api/passenger/ride_inquiry`: offers, or the product's
// constraints) and ride series made from a booked ride (a series is answered with its rides).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.error
import backend.BackendServer.Companion.newId
import backend.BackendServer.Companion.ok
import java.time.Instant
import java.util.WeakHashMap

/** How long a created ride's offer stays bookable. */
private const val OFFER_SECONDS = 600L

private val seriesLists = WeakHashMap<BackendServer.State, MutableList<MutableMap<String, Any?>>>()

/** Ride series: id, user_id, ride_ids. */
val BackendServer.State.rideSeries: MutableList<MutableMap<String, Any?>>
    get() = synchronized(seriesLists) { seriesLists.getOrPut(this) { mutableListOf() } }

private fun BackendServer.State.product(id: Any?): Map<String, Any?>? = products.firstOrNull { it["id"] == id }

/** The product whose service area (its bounding box) holds [stop]; a ride to create names no product. */
private fun BackendServer.State.productAt(stop: Map<*, *>?): Map<String, Any?>? = products.firstOrNull { product ->
    val box = product["bounding_box"] as? Map<*, *>
    fun at(key: String) = (box?.get(key) as? Number)?.toDouble() ?: Double.NaN
    val lat = (stop?.get("lat") as? Number)?.toDouble() ?: Double.NaN
    val lng = (stop?.get("lng") as? Number)?.toDouble() ?: Double.NaN
    lat in at("min_lat")..at("max_lat") && lng in at("min_lng")..at("max_lng")
}

/** The product's pre-booking minimum (ride_options.pre_booking_threshold.min) in seconds, 0 without one. */
private fun preBookingMinimum(product: Map<String, Any?>): Long =
    (((product["ride_options"] as? Map<*, *>)?.get("pre_booking_threshold") as? Map<*, *>)?.get("min") as? Number)?.toLong() ?: 0

/** Metres between two stops ({lat, lng}), along the earth's surface. */
private fun metres(from: Map<*, *>, to: Map<*, *>): Double {
    fun at(stop: Map<*, *>, key: String) = Math.toRadians((stop[key] as Number).toDouble())
    val a = Math.pow(Math.sin((at(to, "lat") - at(from, "lat")) / 2), 2.0) +
        Math.cos(at(from, "lat")) * Math.cos(at(to, "lat")) * Math.pow(Math.sin((at(to, "lng") - at(from, "lng")) / 2), 2.0)
    return 2 * 6_371_000 * Math.asin(Math.sqrt(a))
}

/**
 * A ride's hops from [pickupTime] on: the shared ride between the product's stops nearest to [origin] and to
 * [destination] when it has stops (its stations, walked to and from), else between the two.
 */
private fun BackendServer.State.hopsOf(product: Map<String, Any?>?, origin: Map<*, *>?, destination: Map<*, *>?, pickupTime: Instant): List<Map<String, Any?>> {
    if (origin?.get("lat") == null || destination?.get("lat") == null) return listOf(mapOf("type" to "drt", "origin" to mapOf("times" to listOf(pickupTime.toString()))))
    val stops = stations.filter { it["product_id"] == product?.get("id") }
    fun nearest(point: Map<*, *>) = stops.minByOrNull { metres(point, it) } ?: point
    val pickup = nearest(origin)
    val dropoff = nearest(destination)
    val legs = listOf(Leg("walk", origin, pickup), Leg("drt", pickup, dropoff), Leg("walk", dropoff, destination))
        .filter { it.type == "drt" || it.metres >= 1 }
    var time = pickupTime
    return legs.map { leg ->
        val start = time
        time = start.plusSeconds(leg.seconds)
        mapOf(
            "type" to leg.type, "departure" to start.toString(), "arrival" to time.toString(), "duration" to leg.seconds, "distance" to leg.metres,
            "origin" to mapOf("times" to listOf(start.toString()), "latitude" to leg.from["lat"], "longitude" to leg.from["lng"], "station" to stationAt(leg.from)),
            "destination" to mapOf("times" to listOf(time.toString()), "latitude" to leg.to["lat"], "longitude" to leg.to["lng"], "station" to stationAt(leg.to)),
        )
    }
}

/** A hop of [type] between two stops, walked at 1.2 m/s or driven at 8 m/s. */
private class Leg(val type: String, val from: Map<*, *>, val to: Map<*, *>) {
    val metres = metres(from, to).toLong()
    val seconds = (metres / if (type == "walk") 1.2 else 8.0).toLong()
}

/** A created ride's stop as the request sent it, at [time] and with its address: the place's name the request gave. */
private fun stopOf(stop: Map<*, *>?, time: Any?): Map<Any?, Any?> =
    stop.orEmpty() + mapOf("time" to time, "address" to mapOf("name" to stop?.get("location_name")))

private fun BackendServer.State.ridesOf(user: Map<String, Any?>, series: Map<String, Any?>) =
    (series["ride_ids"] as List<*>).mapNotNull { id -> rideOf(user, id as String)?.minus("user_id") }

/** The station at [stop], if the ride stops at one. */
private fun BackendServer.State.stationAt(stop: Map<*, *>?): Map<String, Any?>? =
    stations.firstOrNull { it["lat"] == stop?.get("lat") && it["lng"] == stop?.get("lng") }

private fun BackendServer.State.hasFailedPayments(user: Map<String, Any?>) =
    failedPayments.any { it["user_id"] == user["id"] && it["state"] != "settled" }

fun BackendServer.bookingRoutes(): BackendServer = this
    .route("POST", "/api/passenger/ride_inquiry") { request ->
        authenticated(request) {
            val data = request.data
            val product = product(data["product_id"])
                ?: return@authenticated error(422, "unknown_product", "No product ${data["product_id"]}")
            val origin = data["origin"] as? Map<*, *>
            val destination = data["destination"] as? Map<*, *>
            // The earliest start is now plus the product's pre-booking minimum; a ride asked for
            // earlier (by more than the minute a ride for now takes to get here), or without both
            // ends, gets no offer, only the product's constraints.
            val earliest = clock.instant().plusSeconds(preBookingMinimum(product))
            val time = (origin?.get("time") as? String)?.let(Instant::parse)
            val bookable = origin?.get("lat") != null && destination?.get("lat") != null && (time == null || !time.plusSeconds(60).isBefore(earliest))
            val offers = if (bookable) listOf(mapOf("id" to newId(), "pickup_time" to maxOf(time ?: earliest, earliest).toString())) else emptyList()
            ok(
                mapOf(
                    "availability" to mapOf("start_time" to earliest.toString()),
                    "constraints" to (product["ride_constraints"] ?: emptyMap<String, Any?>()),
                    "offers" to offers,
                    "assistances" to (product["assistances"] ?: emptyList<Any>()),
                ),
            )
        }
    }
    .route("POST", "/api/passenger/rides") { request ->
        authenticated(request) { user ->
            val data = request.data
            when {
                (user["email"] as? String).isNullOrBlank() ->
                    error(422, "user_email_missing", "An e-mail address is needed to book a ride")
                hasFailedPayments(user) ->
                    error(422, "cannot_create_rides_due_to_failed_payments", "Unpaid rides must be paid first")
                else -> {
                    val origin = data["origin"] as? Map<*, *>
                    val destination = data["destination"] as? Map<*, *>
                    val pickupTime = (origin?.get("time") as? String ?: clock.instant().toString())
                    val product = product(data["product_id"]) ?: productAt(origin)
                    val hops = hopsOf(product, origin, destination, Instant.parse(pickupTime))
                    val ride = mutableMapOf<String, Any?>(
                        "id" to newId(), "user_id" to user["id"], "state" to "draft", "version" to 1,
                        "offer_expires_at" to clock.instant().plusSeconds(OFFER_SECONDS).toString(),
                        "offer_details_url" to "https://offers.example/rides/${rides.size + 1}",
                        "product_id" to data["product_id"], "ride_series_id" to data["ride_series_id"],
                        "origin" to stopOf(origin, pickupTime), "destination" to stopOf(destination, destination?.get("time") ?: hops.last()["arrival"]),
                        "fare" to product?.get("fare"),
                        "passengers" to (data["passengers"] as? List<*>).orEmpty().ifEmpty { listOf(mapOf("type" to "adult", "first_name" to user["first_name"], "last_name" to user["last_name"])) },
                        "options" to data["options"],
                        "pickup" to mapOf("time" to pickupTime, "lat" to origin?.get("lat"), "lng" to origin?.get("lng")),
                        "offered_solutions" to listOf(
                            mapOf(
                                "id" to newId(),
                                "name" to product?.get("name"),
                                "fare" to product?.get("fare"),
                                "hops" to hops,
                            ),
                        ),
                    )
                    rides += ride
                    ok(ride - "user_id")
                }
            }
        }
    }
    .route("POST", "/api/passenger/rides/{id}/ride_series") { request ->
        authenticated(request) { user ->
            val ride = rideOf(user, request.pathParams["id"])
                ?: return@authenticated error(404, "not_found", "No ride ${request.pathParams["id"]}")
            val times = request.data["times"] as? List<*> ?: emptyList<Any>()
            val seriesId = newId()
            val copies = times.map { time ->
                (ride + mapOf("id" to newId(), "ride_series_id" to seriesId, "pickup_time" to time)).toMutableMap()
            }
            rides += copies
            val series = mutableMapOf<String, Any?>(
                "id" to seriesId, "user_id" to user["id"], "ride_ids" to listOf(ride["id"]) + copies.map { it["id"] },
            )
            ride["ride_series_id"] = seriesId
            rideSeries += series
            ok(series - "user_id")
        }
    }
    .route("GET", "/api/passenger/ride_series") { request ->
        authenticated(request) { user ->
            ok(rideSeries.filter { it["user_id"] == user["id"] }.map { series -> series - "user_id" + ("rides" to ridesOf(user, series)) })
        }
    }
    .route("GET", "/api/passenger/ride_series/{id}") { request ->
        authenticated(request) { user ->
            rideSeries.firstOrNull { it["id"] == request.pathParams["id"] && it["user_id"] == user["id"] }
                ?.let { series -> ok(series - "user_id" + ("rides" to ridesOf(user, series))) }
                ?: error(404, "not_found", "No ride series ${request.pathParams["id"]}")
        }
    }
