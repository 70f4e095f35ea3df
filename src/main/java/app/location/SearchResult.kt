package app.location

import java.io.Serializable

/** What the location search hands back to the screen that opened it. */
sealed class SearchResult : Serializable {
    data class Location(
        val placeId: String,
        val name: String,
        val address: String,
        val latitude: Double?,
        val longitude: Double?,
    ) : SearchResult()
}
