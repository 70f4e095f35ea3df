package com.dormeria.lib.api.models

import com.squareup.moshi.Json
import options.Option
import options.PassengerCategory
import java.time.ZoneId

data class ApiProduct(
    val id: String,
    val name: String,
    @Json(name = "user_account_change_allowed") val isUserAccountChangeAllowed: Boolean,
    @Json(name = "time_zone") val timeZone: String = "UTC",
    val currency: String = "EUR",
    @Json(name = "supports_stations") val supportsStations: Boolean = false,
    @Json(name = "bounding_box") val boundingBox: ApiBoundingBox? = null,
    @Json(name = "ride_options") val rideOptions: RideOptions = RideOptions(),
    /** Whether a ticket can be bought with the ride, and the window before pickup it is sold in. */
    @Json(name = "ticketing_enabled") val ticketingEnabled: Boolean = false,
    @Json(name = "ticketing_for_immediate_rides") val ticketingForImmediateRides: Boolean = false,
    @Json(name = "ticketing_window") val ticketingWindow: Threshold? = null,
    @Json(name = "ride_cancellation") val rideCancellation: RideCancellation = RideCancellation(),
    @Json(name = "cancellation_statements") val cancellationStatements: List<CancellationStatement> = emptyList(),
    /** The passenger categories and tickets a ride of this product can be booked with. */
    @Json(name = "passenger_types") val passengerTypes: List<PassengerCategory.PassengerType> = emptyList(),
    /** Whether rides can be booked for now, and for a later time. */
    @Json(name = "ad_hoc_bookable") val adHocBookable: Boolean = true,
    @Json(name = "pre_bookable") val preBookable: Boolean = false,
    /** Whether a pre-booked ride can be repeated on other dates as a ride series. */
    @Json(name = "ride_series_enabled") val rideSeriesEnabled: Boolean = false,
    /** The product's service area, and the geo area it belongs to. */
    val area: ApiArea? = null,
    @Json(name = "area_id") val areaId: String? = null,
    @Json(name = "product_path") val productPath: String? = null,
    /** The product's notices to its passengers, shown where the product is chosen. */
    val announcements: List<ApiAnnouncement>? = null,
) {
    /** How cancelling a ride of this product works: whether its statements are shown. */
    data class RideCancellation(@Json(name = "statements_enabled") val statementsEnabled: Boolean = false)

    /** A statement shown when a ride of this product is cancelled. */
    data class CancellationStatement(val title: String, val description: String, val visible: Boolean = true)

    val zoneId: ZoneId get() = ZoneId.of(timeZone)

    /** A ride booked for now can have a ticket. */
    fun b(): Boolean = ticketingEnabled && ticketingForImmediateRides

    /** Rides of this product can have a ticket. */
    fun t(): Boolean = ticketingEnabled

    /** The product's service area, where its rides start and end. */
    val productArea: PassengerApiArea? get() = area?.let(::PassengerApiArea)

    /** How early a ride can be pre-booked; how many passengers a ride takes, whether their names are asked, and its options. */
    data class RideOptions(
        @Json(name = "pre_booking_threshold") val preBookingThreshold: Threshold? = null,
        @Json(name = "max_passengers") val maxPassengers: Int = 1,
        @Json(name = "name_input_enabled") val nameInputEnabled: Boolean = false,
        val options: List<ApiOption> = emptyList(),
    )

    /** A ride option under [slug]: a switch, a count or a text. */
    data class ApiOption(val slug: String, val label: String, val type: Type, val details: Details? = null) {
        enum class Type { @Json(name = "toggle") TOGGLE, @Json(name = "number") NUMBER, @Json(name = "text") TEXT }

        /** What the option's row tells under it, and the page it links to. */
        data class Details(val title: String?, val subtitle: String?, val link: Link?) {
            data class Link(val label: String, val url: String)
        }

        fun toOption(): Option {
            val details = details?.let { Option.Details(it.title, it.subtitle, it.link?.let { link -> Option.Details.Target(link.label, link.url) }) }
            return when (type) {
                Type.TOGGLE -> Option.Toggle(slug, label, null, details = details)
                Type.NUMBER -> Option.Number(slug, label, null, details = details)
                Type.TEXT -> Option.Text(slug, label, null, details = details)
            }
        }
    }

    /** A range in seconds. */
    data class Threshold(val min: Double?, val max: Double?)
}
