/*
 * Holds an autocomplete query with optional LatLngBounds, one prediction with its place id and
 * types, and an exception wrapping its cause.
 */
package model

import com.google.android.gms.maps.model.LatLngBounds

data class AutocompleteRequest(val query: String, val bounds: LatLngBounds? = null)

data class AutocompletePredictionItem(
    val fullText: CharSequence,
    val secondaryText: CharSequence,
    val placeId: String,
    val inTypes: List<String>,
)

class PlacesException(message: String, cause: Throwable) : Exception(message, cause)
