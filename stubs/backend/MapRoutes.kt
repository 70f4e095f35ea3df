// Part of the stand-in for the app's backend: what the ride-creation map shows
// (`/api/passenger/stations`: a product's stations inside the map's box, matching the query;
// `/api/passenger/venues`: the points of interest of the products' areas).
package backend

import backend.BackendServer.Companion.authenticated
import backend.BackendServer.Companion.ok
import java.util.WeakHashMap

private val stationLists = WeakHashMap<BackendServer.State, MutableList<MutableMap<String, Any?>>>()

/** Stations of the provider: id, product_id, lat, lng, name, description, address, city, zip_code, state, image, active. */
val BackendServer.State.stations: MutableList<MutableMap<String, Any?>>
    get() = synchronized(stationLists) { stationLists.getOrPut(this) { mutableListOf() } }

private val venueLists = WeakHashMap<BackendServer.State, MutableList<MutableMap<String, Any?>>>()

/** Points of interest: id, product_id, name, lat, lng, description. */
val BackendServer.State.venues: MutableList<MutableMap<String, Any?>>
    get() = synchronized(venueLists) { venueLists.getOrPut(this) { mutableListOf() } }

private fun Map<String, String>.bound(key: String): Double? = this[key]?.takeIf { it.isNotEmpty() }?.toDoubleOrNull()

fun BackendServer.mapRoutes(): BackendServer = this
    .route("GET", "/api/passenger/stations") { request ->
        authenticated(request) {
            val query = request.query["query"].orEmpty()
            val productId = request.query["product_id"]
            val xMin = request.query.bound("xmin")
            val xMax = request.query.bound("xmax")
            val yMin = request.query.bound("ymin")
            val yMax = request.query.bound("ymax")
            ok(stations.filter { station ->
                val lng = (station["lng"] as Number).toDouble()
                val lat = (station["lat"] as Number).toDouble()
                station["product_id"] == productId &&
                    (xMin == null || lng >= xMin) && (xMax == null || lng <= xMax) &&
                    (yMin == null || lat >= yMin) && (yMax == null || lat <= yMax) &&
                    (station["name"] as? String).orEmpty().contains(query, ignoreCase = true)
            }.map { it - "product_id" })
        }
    }
    .route("GET", "/api/passenger/venues") { request ->
        authenticated(request) { ok(venues) }
    }
