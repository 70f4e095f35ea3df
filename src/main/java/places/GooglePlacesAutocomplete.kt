/*
 * Turns autocomplete queries and place lookups into Google Places requests and maps the replies
 * into app models through PlaceMapper. A single session token is held across calls. Autocomplete
 * requests and the place fetch that follows them carry the same token, and a successful place
 * fetch swaps in a fresh one from createSessionToken. A place lookup that fails on address
 * components is retried once without that field before the result is mapped.
 */
package places

import logging.LogLevel
import logging.Logger
import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import model.AutocompletePredictionItem
import model.AutocompleteRequest
import model.PlaceDetails

internal class GooglePlacesAutocomplete(
    private val googleClient: PlacesApi,
    private val createSessionToken: () -> AutocompleteSessionToken =
        AutocompleteSessionToken::newInstance,
    private val searchHighlightStyle: CharacterStyle = StyleSpan(Typeface.BOLD),
) : AutocompleteRepository {

    /**
     * Created at construction and shared by autocomplete and fetchPlace until updateSessionToken
     * replaces it.
     */
    private var sessionToken: AutocompleteSessionToken = createSessionToken()

    override fun autocomplete(request: AutocompleteRequest): Single<List<AutocompletePredictionItem>> {
        val googleRequest = FindAutocompletePredictionsRequest.builder().apply {
            // Bias toward the request bounds only when they are present; with null bounds the
            // request carries no location bias.
            request.bounds?.let { setLocationBias(RectangularBounds.newInstance(it)) }
        }
            .setSessionToken(sessionToken)
            .setQuery(request.query)
            .build()
        // Mapping drops region-level predictions, so the list can be shorter than the reply or
        // even empty.
        return googleClient.findAutocompletePredictions(googleRequest)
            .map(::mapPredictions)
    }

    /**
     * onErrorResumeNext comes before doOnSuccess, so a successful fallback retry also renews the
     * session token, while a lookup that fails both times keeps the old token.
     */
    override fun fetchPlaceDetails(placeId: String): Single<PlaceDetails> =
        fetchPlace(placeId, PlaceMapper.getPlaceFields())
            .onErrorResumeNext { handlePlaceError(placeId, it) }
            .doOnSuccess(::updateSessionToken)
            .map { it.place.let(PlaceMapper::toPlaceDetails) }

    /**
     * A prediction is kept only if none of its types is in PlaceMapper's excluded list, so one
     * typed [LOCALITY, POLITICAL] is dropped while [STREET_ADDRESS] stays.
     */
    private fun mapPredictions(response: FindAutocompletePredictionsResponse) =
        response.autocompletePredictions
            .filter { it.placeTypes.intersect(PlaceMapper.getPlaceTypes()).isEmpty() }
            .map { it.let { PlaceMapper.toPrediction(it, searchHighlightStyle) } }

    /**
     * Sends the current session token, linking this fetch to the autocomplete calls made before
     * it.
     */
    private fun fetchPlace(placeId: String, fields: List<Place.Field>): Single<FetchPlaceResponse> =
        FetchPlaceRequest.builder(placeId, fields)
            .setSessionToken(sessionToken)
            .build()
            .let(googleClient::fetchPlace)

    /**
     * Only address-component failures get a second request, and errors from that retry are not
     * handled again; any other error passes on unchanged.
     */
    private fun handlePlaceError(placeId: String, error: Throwable): SingleSource<FetchPlaceResponse> {
        return when {
            PlaceMapper.isAddressComponentError(error) -> {
                Logger.takeIf { it.isEnabled(LogLevel.WARN) }
                    ?.log(this, "Google Places request failed because of broken AddressComponent", error)
                // Retry without the address components that made the request fail
                fetchPlace(placeId, PlaceMapper.getPlaceFields() - Place.Field.ADDRESS_COMPONENTS)
            }
            else -> Single.error(error)
        }
    }

    /**
     * The response is not read; the call only rotates the token so the next autocomplete starts a
     * new session.
     */
    private fun updateSessionToken(response: FetchPlaceResponse) {
        sessionToken = createSessionToken()
    }
}
