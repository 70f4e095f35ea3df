package station

import geo.Area

/** A stop of a product where rides start or end. */
data class Station(
    val id: String,
    val center: Area,
    val details: StationDetails,
    val productId: String,
    val stationType: StationType,
) {
    data class StationDetails(
        val description: String,
        val address: String,
        val city: String,
        val country: String,
        val image: String?,
        val name: String,
        val zipCode: String,
        val state: String,
    )

    enum class StationType { STATION }
}
