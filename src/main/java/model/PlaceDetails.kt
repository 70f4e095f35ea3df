/*
 * Holds one place's coordinates, name, formatted address and address parts, plus optional codes
 * and time zone name.
 */
package model

/** The details of one place, as the places service gave them. */
data class PlaceDetails(
    val id: String,
    val placeLat: Double,
    val placeLng: Double,
    val placeName: String,
    val placeFormatted: String,
    val placeStreet: String,
    val placeStreetNo: String,
    val placeZip: String,
    val placeCity: String,
    val placeState: String,
    val placeCountry: String,
    val cityIata: String? = null,
    val countryIso: String? = null,
    val stateIso: String? = null,
    val timeZoneName: String? = null,
) {
    /**
     * These aliases have no fields of their own; each reads the matching constructor property, so
     * equality and copy depend only on the constructor fields.
     */
    val placeId: String get() = id
    val latitude: Double get() = placeLat
    val longitude: Double get() = placeLng
    val name: String get() = placeName
    val address: String get() = placeFormatted
}
