/*
 * Favorites UI helpers: short accessors for theme values, a one-line station address, and builders
 * that shape suggestion fields into SearchResult and Station.
 */
package app.favorites

import androidx.compose.material.Colors
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.dormeria.lib.api.models.ApiAddress
import app.model.rides.SearchResult
import places.AreaValue
import ride.models.Station

internal fun Typography.b(): TextStyle = body2

internal fun Typography.k(): TextStyle = body1

internal fun Colors.c(): Color = surface

/**
 * Street with house number comes first, then postal code with city; each part is trimmed and
 * skipped if empty. For example, street Main, number 5, an empty postal code and city Ulm give
 * Main 5, Ulm.
 */
internal val Station.address: String
    get() = listOf("${location.street} ${location.houseNumber}".trim(), "${location.postalCode} ${location.city}".trim())
        .filter { it.isNotEmpty() }
        .joinToString(", ")

internal fun PlaceSuggestion(placeId: String, mainText: String, secondaryText: String, isFavorite: Boolean) =
    SearchResult(mainText, secondaryText, placeId, isFavorite)

internal fun StationSuggestion(mainText: String, secondaryText: String, area: AreaValue.Named) =
    Station(id = mainText, name = mainText, description = secondaryText, location = ApiAddress(name = mainText, city = area.name))
