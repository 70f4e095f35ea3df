/*
 * Holds the fixed field list requested for place lookups and the place types left out of
 * autocomplete, and converts Places SDK objects into app models. GooglePlacesAutocomplete reads
 * these lists and calls the public functions, which delegate to private extension functions.
 * Address components are flattened into a map keyed by component type, so the details can pick out
 * street, zip, city, state and country by type name.
 */
package places

import android.text.style.CharacterStyle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import model.AutocompletePredictionItem
import model.PlaceDetails
import java.util.Locale

internal object PlaceMapper {
    /**
     * Requested on every place fetch. ADDRESS_COMPONENTS may be removed for the fallback retry,
     * while the other fields back the non-null assertions in buildPlaceDetails.
     */
    private val placeFields = listOf(
        Place.Field.ID,
        Place.Field.ADDRESS_COMPONENTS,
        Place.Field.ADDRESS,
        Place.Field.LAT_LNG,
        Place.Field.NAME,
    )

    // Predictions of any of these types are left out of the autocomplete results
    private val placeTypes = listOf(
        Place.Type.COUNTRY,
        Place.Type.LOCALITY,
        Place.Type.SUBLOCALITY,
        Place.Type.SUBLOCALITY_LEVEL_1,
        Place.Type.SUBLOCALITY_LEVEL_2,
        Place.Type.SUBLOCALITY_LEVEL_3,
        Place.Type.SUBLOCALITY_LEVEL_4,
        Place.Type.SUBLOCALITY_LEVEL_5,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_1,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_2,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_3,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_4,
        Place.Type.ADMINISTRATIVE_AREA_LEVEL_5,
        Place.Type.FLOOR,
        Place.Type.POSTAL_CODE,
        Place.Type.POSTAL_CODE_PREFIX,
        Place.Type.POSTAL_CODE_SUFFIX,
        Place.Type.POSTAL_TOWN,
    )

    fun getPlaceFields() = placeFields

    fun getPlaceTypes() = placeTypes

    fun isAddressComponentError(e: Throwable) = e.isAddressComponentError()

    fun toPlaceDetails(place: Place) = place.buildPlaceDetails()

    fun toPrediction(prediction: AutocompletePrediction, style: CharacterStyle) =
        prediction.buildPredictionItem(style)

    @JvmName("isAddressComponentErrorOf")
    private fun Throwable.isAddressComponentError(): Boolean {
        // True only for an ApiException with INTERNAL_ERROR status whose message contains
        // AddressComponent; a null message or any other throwable gives false.
        return (this as? ApiException)
            ?.let { it.statusCode == CommonStatusCodes.INTERNAL_ERROR && it.message?.contains("AddressComponent") == true }
            ?: false
    }

    /**
     * Each component adds one entry per type, and when two components share a type toMap keeps the
     * later one; for example, a component named Main Street of type route maps route to Main
     * Street.
     */
    private fun AddressComponents.buildAddressMap(): Map<String, String> {
        return this
            .asList()
            .flatMap { component -> component.types.map { type -> type to component.name } }
            .toMap()
    }

    private fun Place.buildPlaceDetails(): PlaceDetails {
        // With no address components the map is empty, so every address part below becomes an
        // empty string.
        val addressMap = addressComponents?.buildAddressMap().orEmpty()
        // id, location, name and address are asserted non-null, so a Place fetched without those
        // fields throws NullPointerException.
        return PlaceDetails(
            id = id!!,
            placeLat = latLng!!.latitude,
            placeLng = latLng!!.longitude,
            placeName = name!!,
            placeFormatted = address!!,
            placeStreet = addressMap["route"].orEmpty(),
            placeStreetNo = addressMap["street_number"].orEmpty(),
            placeZip = addressMap["postal_code"].orEmpty(),
            placeCity = addressMap["locality"].orEmpty(),
            placeState = addressMap["administrative_area_level_1"].orEmpty(),
            placeCountry = addressMap["country"].orEmpty(),
        )
    }

    /**
     * Primary and secondary text come back with the given style applied to the parts that match
     * the query.
     */
    private fun AutocompletePrediction.buildPredictionItem(searchHighlightStyle: CharacterStyle) =
        AutocompletePredictionItem(
            fullText = getPrimaryText(searchHighlightStyle),
            secondaryText = getSecondaryText(searchHighlightStyle),
            placeId = placeId,
            inTypes = placeTypes.map { it.toString().uppercase(Locale.getDefault()) }
        )
}
