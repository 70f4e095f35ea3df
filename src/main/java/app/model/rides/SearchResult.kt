package app.model.rides

import java.io.Serializable

/** A place suggestion of the location search; [location] is the place id. */
data class SearchResult(
    val name: String,
    val address: String,
    val location: String,
    val isFavorite: Boolean,
) : Serializable

